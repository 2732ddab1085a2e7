// Stand-in for the Flurry analytics SDK: logs what it gets and keeps the last values received.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static boolean sessionOpen;
    public static String sessionId;
    public static String lastEventId;
    public static Map lastEventParams;
    public static String lastErrorId;
    public static String lastErrorMessage;
    public static String lastErrorClass;

    public static void a() {
    }

    /**
     * Here sessions, events and errors are only kept and logged; the real agent reports them to
     * Flurry's servers.
     */
    public static void onStartSession(Context context, String id) {
        sessionOpen = true;
        sessionId = id;
        Log.i(TAG, "onStartSession " + id);
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
        Log.i(TAG, "onEndSession");
    }

    public static void onEvent(String eventId, Map parameters) {
        lastEventId = eventId;
        lastEventParams = parameters;
        Log.i(TAG, "onEvent " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, String errorClass) {
        lastErrorId = errorId;
        lastErrorMessage = message;
        lastErrorClass = errorClass;
        Log.i(TAG, "onError " + errorId + " " + errorClass + " " + message);
    }
}
