/*
 * Writes an object's getValues map as lines of encoded key, colon, encoded value, and reads such
 * lines back into setValues. Subclasses supply only the streams; both methods close the stream in
 * finally and let I/O exceptions propagate.
 */
package com.cyvotia.app338679.cache.store;

import android.content.Context;

import com.cyvotia.app338679.util.EncodingUtil;
import com.cyvotia.app338679.util.StreamUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class FilePersistable extends AbstractPersistable {
    public boolean load(Context context) throws IOException {
	InputStream inputStream = null;
	try {
	    inputStream = openInputStream(context);
	    // A null stream means nothing to read and yields false without calling setValues.
	    if (inputStream == null) {
		return false;
	    }
	    Map dataMap = new HashMap();
	    String[] persistedValuesArr = StreamUtil.readLines(inputStream, "UTF-8");
	    int i = 0; for (int j = persistedValuesArr.length; i < j; i++) {
		// A line without ':' throws ArrayIndexOutOfBoundsException; a line with more than one
		// keeps only the first two parts.
		String[] entryPair = persistedValuesArr[i].split(":");
		dataMap.put(EncodingUtil.decodeString(entryPair[0]), EncodingUtil.decodeString(entryPair[1]));
	    }
	    setValues(dataMap);
	} finally {
	    if (inputStream != null) {
		inputStream.close();
	    }
	}
	return true;
    }

    public boolean save(Context context) throws IOException {
	OutputStream outputStream = null;
	try {
	    outputStream = openOutputStream(context);
	    Map dataMap = getValues();

	    for (Iterator iterator = dataMap.keySet().iterator(); iterator.hasNext();)
	    {
		String key = (String) iterator.next();
		String value = (String) dataMap.get(key);
		// Null values are left out, so after loading their keys are absent from the map.
		if (value == null) {
		    continue;
		}
		outputStream.write(EncodingUtil.encodeBytes(key.getBytes()));
		outputStream.write(":".getBytes());
		outputStream.write(EncodingUtil.encodeBytes(value.getBytes()));
		outputStream.write("\n".getBytes());
	    }

	    outputStream.flush();
	} finally {
	    if (outputStream != null) {
		outputStream.close();
	    }
	}
	return true;
    }

    protected abstract OutputStream openOutputStream(Context paramContext)
	    throws FileNotFoundException;

    protected abstract InputStream openInputStream(Context paramContext) throws FileNotFoundException;
}
