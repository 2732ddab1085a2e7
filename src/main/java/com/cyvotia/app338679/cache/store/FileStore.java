/*
 * Saves a whole Cache into one GZIP-compressed text file and restores it, one line per entry. Each
 * line holds the encoded class name, '|', then comma-separated encoded key ':' encoded value pairs
 * from the entry's getValues. Loading instantiates that class by reflection, feeds it the pairs
 * and puts it under its getKey; subclasses choose only the directory. saveToFile keeps the
 * previous file as a '_tmp' copy until writing ends, and loadFromFile deletes the file when
 * reading fails.
 */
package com.cyvotia.app338679.cache.store;

import android.content.Context;

import com.cyvotia.app338679.cache.Cache;
import com.cyvotia.app338679.cache.CacheEntry;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.EncodingUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class FileStore {
    private final String fieldSeparator = "|";
    private final String keyValueSeparator = ":";
    private final String entrySeparator = ",";
    private String fileName;
    /**
     * Initialized true and not changed in this class, so both directions use GZIP.
     */
    private boolean compress = true;

    public FileStore(String fileName) {
	this.fileName = fileName;
    }

    public final void loadFromFile(Context context, Cache cache)
	    throws IOException, ClassNotFoundException, IllegalAccessException,
	    InstantiationException {
	// The cache is emptied before reading, so a missing, empty or unreadable file leaves it empty
	// or partly filled.
	cache.clear();
	String path = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + fileName;
	File storeFile = new File(path);
	if (storeFile.exists() && storeFile.length() > 0L) {
	    InputStream inputStream = null;
	    boolean cleanupFailed = false;
	    try {
		inputStream = new FileInputStream(storeFile);
		if (compress) {
		    inputStream = new GZIPInputStream(inputStream);
		}
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		String line = bufferedReader.readLine();
		Map map = new HashMap();
		// Reading stops at end of file or at the first blank line.
		while ((line != null) && (line.trim().length() > 0)) {
		    // One map is reused for every line, so setValues must copy what it keeps, as
		    // RemoteCachePersistable does.
		    map.clear();
		    String[] lineArr = line.split("\\|");

		    String classname = new String(EncodingUtil.decode(lineArr[0]));
		    Class storedClass = Class.forName(classname);
		    // only classes that can restore themselves from the store get instantiated
		    if (!MapPersistable.class.isAssignableFrom(storedClass)) {
			throw new ClassCastException(classname);
		    }
		    // newInstance needs an accessible no-argument constructor, and the instance must also
		    // be a CacheEntry for the put below.
		    MapPersistable mapPersitable = (MapPersistable) storedClass.newInstance();

		    String allKeyValuePairs = lineArr[1];
		    String[] kvPairArr = allKeyValuePairs.split("\\,");
		    if (kvPairArr.length > 0) {
			for (int idx = 0; idx < kvPairArr.length; idx++) {
			    String[] kv = kvPairArr[idx].split("\\:");
			    map.put(new String(EncodingUtil.decode(kv[0])), new String(EncodingUtil.decode(kv[1])));
			}

			mapPersitable.setValues(map);
		    }
		    cache.put(((CacheEntry) mapPersitable).getKey(), (CacheEntry) mapPersitable);
		    line = bufferedReader.readLine();
		}

	    } catch (Exception ex) {
		// Any failure, from parsing to reflection, marks the file for deletion after the stream
		// closes, then rethrows.
		cleanupFailed = true;
		throw ex;
	    } finally {
		if (inputStream != null) {
		    inputStream.close();
		}
		if (cleanupFailed) {
		    DeviceInfoModule.getLogger().warn("Possible cache file corruption, purging cache");
		    storeFile.delete();
		}
	    }
	}
    }

    /**
     * Synchronized on this store, so two saves through it never interleave.
     */
    public final synchronized void saveToFile(Context context, Cache cache) throws IOException {
	Set keys = cache.keySet();
	String path = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + fileName;
	String backupPath = path + "_tmp";

    	OutputStream outputStream = null;
    	File storeTmpFile = null;
    	File storeFile = null;

	try {
	    storeFile = new File(path);
	    if (storeFile.exists()) {
		// keep the previous store file as temp file, to be deleted if successful,
		// or set back as original if not
		storeTmpFile = new File(backupPath);
		// A leftover temp file is deleted first; failing that, or failing the rename, aborts
		// before the store file is touched.
		if (storeTmpFile.exists() && !storeTmpFile.delete()) {
		    throw new IOException("Could not delete temp file ["+backupPath+"]");
		}
		if (!storeFile.renameTo(storeTmpFile)) {
		    throw new IOException("Could not rename store file ["+path+"] to temp file ["+backupPath+"]");
		}
	    }

	    outputStream = new FileOutputStream(storeFile);

	    if (compress) {
		outputStream = new GZIPOutputStream(outputStream);
	    }

    		StringBuilder sb = new StringBuilder();
	    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
		Comparable key = (Comparable) iterator.next();
		MapPersistable cacheData = (MapPersistable) cache.get(key);
		if ((cacheData == null) || (!(cacheData instanceof MapPersistable))) {
		    sb.delete(0, sb.length());
		    continue;
		}

		Map returnMap = cacheData.getValues();
		Set set = returnMap.keySet();

		// A line then reads like C|k1:v1,k2:v2 for an entry with two values, each part encoded;
		// pair order follows the map's iteration.
		sb.append(EncodingUtil.encode(cacheData.getClass().getName().getBytes()));
		sb.append("|");
		int idx = 0;
		for (Iterator it2 = set.iterator(); it2.hasNext();) {
		    String entryKey = (String) it2.next();
		    if (idx > 0) {
			sb.append(",");
		    }

		    String value = (String) returnMap.get(entryKey);
		    sb.append(EncodingUtil.encode(entryKey.getBytes()));
		    sb.append(":");
		    // A null value still writes its key, with nothing after the ':'.
		    if (value != null) {
			sb.append(EncodingUtil.encode(value.getBytes()));
		    }
		    idx++;
		}
		outputStream.write(sb.toString().getBytes());
		outputStream.write(System.getProperty("line.separator").getBytes());

		sb.delete(0, sb.length());
	    }

	    outputStream.flush();
	} catch (IOException ex) {
	    // The old file is put back, over the new one if that was created.
	    if ((storeTmpFile != null) && (storeFile != null))
	    {
		if (storeTmpFile.exists())
		{
		    storeTmpFile.renameTo(storeFile);
		}

	    }
	    throw ex;
	} finally {
	    // Closing also finishes the GZIP stream; flush alone leaves it without its trailer.
	    if (outputStream != null) {
		outputStream.close();
	    }
	    // A temp copy still present here is dropped: after a successful write, or when putting it
	    // back failed.
	    if ((storeTmpFile != null) && (storeTmpFile.exists())) {
		storeTmpFile.delete();
	    }
	}
    }

    public abstract File getDirectory(Context paramContext);
}
