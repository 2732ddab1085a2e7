/*
 * Opens URLs through java.net.URLConnection, for any protocol it supports. fetch runs one
 * UrlFetchThread and waits up to 20 seconds for it; init and destroy have nothing to do.
 */
package com.cyvotia.app338679.net;

import android.content.Context;

import com.cyvotia.app338679.listener.MessageListener;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class UrlDownloader extends BaseDownloader {

    /**
     * Connect and read timeouts in milliseconds, read by UrlFetchThread.
     */
    int connectTimeout = 20000;
    int readTimeout = 20000;
	
	public UrlDownloader(Context context) {
		super(context);
	}

	public final void init(Context context) {
	}

	public final void destroy(Context context) {
	}

	public final DownloadResult fetch(String urlStr, MessageListener listener) {
		DownloadResult result = new DownloadResult();

		CountDownLatch countDownLatch = new CountDownLatch(1);

		// The listener is not passed on, so no connecting message is sent; downloadTo still
		// reports progress.
		new UrlFetchThread(this, urlStr, result, countDownLatch).start();

		try {
			if (!countDownLatch.await(20, TimeUnit.SECONDS)) {
			    ErrorLogger.logDebug("Timeout waiting for data from " + urlStr, null);
                result.status = 268439552;
            }
		} catch (InterruptedException ie) {
            ErrorLogger.logDebug("Timeout waiting for data from " + urlStr, ie);
		    result.status = 268439552;
		}

		return result;
	}

}
