// Stand-in for the Urban Airship push SDK's PushManager: logs and keeps that push was enabled.
package com.urbanairship.push;

import android.util.Log;

public class PushManager {

    private static final PushManager shared = new PushManager();

    public static boolean pushEnabled;

    private final PushPreferences preferences = new PushPreferences();

    public static PushManager shared() {
        return shared;
    }

    /**
     * Only sets the flag; the real call registers for push.
     */
    public static void enablePush() {
        pushEnabled = true;
        Log.i("PushManager", "enablePush");
    }

    public PushPreferences getPreferences() {
        return preferences;
    }
}
