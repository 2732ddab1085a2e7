// Stand-in for the Urban Airship push SDK's AirshipConfigOptions: the settings the app fills in.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

    public String transport;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean iapEnabled;
    public boolean inProduction;

    /**
     * Ignores context; the real one reads airshipconfig.properties from assets.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
