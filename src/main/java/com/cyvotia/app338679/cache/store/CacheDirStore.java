/*
 * FileStore that keeps its file in the transport module's cache directory, the same one
 * AndroidCachePersistable writes entry files to.
 */
package com.cyvotia.app338679.cache.store;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;

import java.io.File;

public final class CacheDirStore extends FileStore {
    public CacheDirStore(String fileName) {
	super(fileName);
    }

    @Override
    public final File getDirectory(Context context) {
	return ServiceManager.getInstance().getTransportModule().getCacheDirProvider().getCacheDir(context);
    }
}
