/*
 * Wraps the push library's service so that it starts only when the app config yields a non-empty
 * key and secret, and logs any exception from config loading, start or shutdown instead of
 * throwing it.
 */
package com.cyvotia.app338679.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.util.StringUtil;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {

  @Override
  public void onStart(Intent intent, int startId) {


    // These stay null if config loading throws, so the check below then skips the start.
    String key = null;
    String secret = null;
    try {
      // Initialises the config module with this service before its config is read.
      ServiceManager.getInstance().getConfigModule().onCreate(this);
      AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();
      key = config.getUrbanAirshipAppKey();
      secret = config.getUrbanAirshipAppSecret();
    } catch (Exception cfx) {
      Log.w("Tessaly", "Failed to start UrbanAirship Service", cfx);
    }

    // Only start the push service when the configuration provides credentials
    if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(secret)) {
      try {
        super.onStart(intent, startId);
      } catch (Exception e) {
        Log.w("Tessaly", "Failed to start UrbanAirship Service", e);
      }
    } else {
      Log.w("Tessaly", "Skipping UrbanAirship Service start");
    }

  }

  @Override
  public void onDestroy() {
    try {
      // Exceptions from the library's teardown are logged and swallowed here.
      super.onDestroy();
    } catch (Exception e) {
      Log.w("Tessaly", "Failed to destroy UrbanAirship Service", e);
    }
  }

}
