// Stand-in for the Urban Airship push SDK's PushService: a Service that logs its start and stop,
// keeps the id of the last start, and receives no pushes.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

    public static int lastStartId;

    /**
     * Records and logs only; the real service handles push registration and delivery.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        lastStartId = startId;
        Log.i("PushService", "onStart " + intent + " " + startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("PushService", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
