/*
 * Parses a UTF-8 stream into a JSONObject and reads string fields with an empty-string default.
 */
package com.cyvotia.app338679.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    public static final JSONObject readJson(InputStream inputStream) throws IOException, JSONException {
        return new JSONObject(StreamUtil.readToString(inputStream, "UTF-8"));
    }

    public static String getStringOrEmpty(JSONObject json, String key) throws JSONException {
        // Both a missing key and an explicit JSON null give an empty string.
        return json.has(key) && !json.isNull(key) ? json.getString(key) : "";
    }

}
