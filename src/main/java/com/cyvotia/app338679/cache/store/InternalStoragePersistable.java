/*
 * FilePersistable whose file lives under the app's internal files directory, optionally in a
 * subfolder; the path is fixed on first use and shared by reads, writes, exists and delete.
 */
package com.cyvotia.app338679.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
    private String fileName;
    /**
     * Prepended to fileName as is, so a non-empty folder needs its own trailing separator, e.g.
     * "data/" plus "a.txt" gives files/data/a.txt.
     */
    private String folder = "";
    private File file;

    public InternalStoragePersistable(String fileName) {
	this.fileName = fileName;
    }

    public InternalStoragePersistable(String fileName, String folder) {
	this.folder = folder;
	this.fileName = fileName;
    }

    @Override
    protected final OutputStream openOutputStream(Context paramContext)
	    throws FileNotFoundException {
	// Opened by its path under the files dir, as openFileOutput takes no folder; the file is
	// overwritten, not appended.
	File f = getFile(paramContext);
	// Creates any missing folders first; if that fails, opening the stream below throws
	// FileNotFoundException.
	f.getParentFile().mkdirs();
	return new FileOutputStream(f);
    }

    @Override
    protected final InputStream openInputStream(Context paramContext) throws FileNotFoundException {
	return new FileInputStream(getFile(paramContext));
    }

    public boolean delete(Context paramContext) throws IOException {
	File f = getFile(paramContext);
	if (f.exists()) {
	    return f.delete();
	}
	// An absent file returns false, as does a failed delete.
	return false;
    }

    private File getFile(Context paramContext) {
	if (file == null) {
	    file = new File(paramContext.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + folder + fileName);
	}
	return file;
    }

    public final boolean exists(Context paramContext) {
	return getFile(paramContext).exists();
    }
}
