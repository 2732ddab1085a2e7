/*
 * Stores a cache entry as one file in the transport module's cache directory, named by the
 * subclass's getFileName. The File is resolved once and reused, so FilePersistable's save and
 * load, getSize and onRemove all act on the same path. saveSafely and loadSafely turn any
 * exception into a report and false.
 */
package com.cyvotia.app338679.cache.store;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.cache.CacheEntry;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable
	implements CacheEntry {
    private File file;

    public final File getFile(Context paramContext) {
	// Built on first use from that call's context; later contexts or file name changes do not move
	// it.
	if (this.file == null) {
	    File cacheDir = new File(ServiceManager.getInstance().getTransportModule().getCacheDirProvider().getCacheDir(paramContext).getAbsolutePath());
	    this.file = new File(cacheDir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
	}
	return this.file;
    }

    @Override
    public final long getSize(Context paramContext) {
	File file = getFile(paramContext);
	return (file != null) && (file.exists()) ? file.length() : 0L;
    }

    @Override
    public boolean onRemove(Context paramContext, boolean removeCache) {
	// Without removeCache, or when no file exists, removal returns true and leaves the disk
	// untouched.
	if (removeCache) {
	    File file = getFile(paramContext);
	    if ((file != null) && (file.exists())) {
		DeviceInfoModule.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
		return file.delete();
	    }
	}
	return true;
    }

    @Override
    public final boolean saveSafely(Context paramContext) {
	boolean result;
	try {
	    result = save(paramContext);
	} catch (Exception ex) {
	    ErrorLogger.reportException(ex);
	    result = false;
	}
	return result;
    }

    @Override
    public final boolean loadSafely(Context paramContext) {
	boolean result;
	try {
	    result = load(paramContext);
	} catch (Exception ex) {
	    ErrorLogger.reportException(ex);
	    result = false;
	}
	return result;
    }

    @Override
    protected final OutputStream openOutputStream(Context paramContext)
	    throws FileNotFoundException {
	// FileOutputStream replaces any existing content, so each save rewrites the whole file.
	return new FileOutputStream(getFile(paramContext));
    }

    @Override
    protected final InputStream openInputStream(Context paramContext) throws FileNotFoundException {
	return new FileInputStream(getFile(paramContext));
    }

    public abstract String getFileName();
}
