/*
 * Fetches a URL as a status code plus body stream, or copies it straight into an output stream;
 * init sets up state before use and destroy releases it.
 */
package com.cyvotia.app338679.net;

import android.content.Context;

import com.cyvotia.app338679.listener.MessageListener;

import java.io.OutputStream;

public interface Downloader {

    public int downloadTo(String urlStr, OutputStream outputStream, MessageListener listener);

    public DownloadResult fetch(String urlStr, MessageListener listener);

    public void init(Context context);

    public void destroy(Context context);

}
