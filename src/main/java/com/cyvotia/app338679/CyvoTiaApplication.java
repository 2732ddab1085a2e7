/*
 * Starts the config module when the process launches, then sets up push messaging through Urban
 * Airship only when both an app key and a secret were configured. Any exception during this
 * startup is printed and swallowed, so the app keeps launching without push.
 */
package com.cyvotia.app338679;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.util.StringUtil;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class CyvoTiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Runs the config module's own onCreate directly, ahead of reading its config on the
            // next line.
            ServiceManager.getInstance().getConfigModule().onCreate(this);
            AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();

            String key = config.getUrbanAirshipAppKey();
            String secret = config.getUrbanAirshipAppSecret();

            AirshipConfigOptions options;
            // Both values must be non-empty; if either is missing, push setup is skipped entirely
            // and only a warning is logged.
            if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(secret)) {
                // Programmatically load config options
                options = AirshipConfigOptions.loadDefaultOptions(this);
                options.transport = "helium";
                options.productionAppKey = key;
                options.productionAppSecret = secret;
                // Disable in-app purchase (IAP)
                options.iapEnabled = false;
                options.inProduction = true;

                // Initialize "takeOff" to instantiate Urban Airship API instances
                UAirship.takeOff(this, options);

                // enablePush comes after takeOff, since takeOff is what creates the Urban Airship
                // instances that PushManager uses.
                PushManager.enablePush();

                Log.i("ExampleApp", "UA App ID: " + PushManager.shared().getPreferences().getPushId());
            } else {
                Log.w("ExampleApp", "No key or secret found to Urban Airship config");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
