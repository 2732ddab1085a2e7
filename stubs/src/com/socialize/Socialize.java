// Stand-in for the Socialize sign-in/social SDK's lifecycle hooks: logs what it gets.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Socialize {

    private static final String TAG = "Socialize";

    /**
     * Only logs, while the real hooks do the SDK's lifecycle work.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }
}
