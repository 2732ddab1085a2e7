// Stand-in for the Crittercism crash-report SDK: logs what it gets and keeps the last values
// received.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Crittercism {

    private static final String TAG = "Crittercism";

    public static String appId;
    public static String clientId;
    public static String clientSecret;
    public static JSONObject metadata;

    /**
     * Stores and logs only; the real init starts crash reporting.
     */
    public static void init(Context context, String appId, String clientId, String clientSecret) {
        Crittercism.appId = appId;
        Crittercism.clientId = clientId;
        Crittercism.clientSecret = clientSecret;
        Log.i(TAG, "init " + appId + " " + clientId);
    }

    public static void setMetadata(JSONObject metadata) {
        Crittercism.metadata = metadata;
        Log.i(TAG, "setMetadata " + metadata);
    }
}
