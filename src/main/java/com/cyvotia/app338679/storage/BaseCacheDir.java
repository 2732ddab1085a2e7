/*
 * Returns Context.getCacheDir unchanged: the app's internal cache directory, which the system may
 * clear when storage runs low.
 */
package com.cyvotia.app338679.storage;

import android.content.Context;

import java.io.File;

/**
 * The application's own cache directory, the last fallback of the external providers.
 */
public class BaseCacheDir implements CacheDirProvider {

    public File getCacheDir(Context ctx) {
        return ctx.getCacheDir();
    }
}
