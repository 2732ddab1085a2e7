/*
 * Translates each received broadcast into a ConnectionState on the shared ConnectivityModule.
 */
package com.cyvotia.app338679.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.modules.ConnectionState;
import com.cyvotia.app338679.modules.ConnectivityModule;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The module is looked up on every broadcast, so ServiceManager must already hold it.
        ConnectivityModule connectivity = ServiceManager.getInstance().getConnectivityModule();
        // Only airplane mode is checked: any broadcast received while it is off sets CONNECTED,
        // without inspecting the network itself.
        if (NetworkUtils.isAirplaneModeOn(context)) {
            DeviceInfoModule.getLogger().info("Airplane mode on");
            connectivity.setConnectionState(ConnectionState.AIRPLANE_MODE);
        } else {
            connectivity.setConnectionState(ConnectionState.CONNECTED);
        }
    }

}
