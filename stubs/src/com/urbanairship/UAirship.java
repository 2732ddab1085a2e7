// Stand-in for the Urban Airship push SDK's UAirship: logs the take-off and keeps the options.
package com.urbanairship;

import android.app.Application;
import android.util.Log;

public class UAirship {

    public static AirshipConfigOptions options;

    /**
     * Only keeps and logs; real takeOff starts the SDK.
     */
    public static void takeOff(Application application, AirshipConfigOptions options) {
        UAirship.options = options;
        Log.i("UAirship", "takeOff key=" + options.productionAppKey + " transport=" + options.transport
                + " production=" + options.inProduction);
    }
}
