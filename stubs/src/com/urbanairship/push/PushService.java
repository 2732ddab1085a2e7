// Stand-in for the Urban Airship push SDK's PushService: a Service that logs its start and stop
// and receives no pushes.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

    @Override
    public void onStart(Intent intent, int startId) {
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
