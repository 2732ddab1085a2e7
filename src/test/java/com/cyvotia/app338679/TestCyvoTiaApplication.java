/*
 * Grants every permission the manifest requests and gives the shadowed TelephonyManager a fixed
 * device id, then hands over to CyvoTiaApplication.onCreate, so the app's own startup already sees
 * both.
 */
package com.cyvotia.app338679;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;


/**
 * The host's part around the real application, which Robolectric picks by its name: the manifest's
 * permissions are granted before the app starts, as an install for an old target does, and the
 * device has an id.
 */
public class TestCyvoTiaApplication extends CyvoTiaApplication {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(this).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // onCreate cannot throw the checked exception, so a missing package info stops startup
            // unchecked instead of running on without permissions.
            throw new IllegalStateException(e);
        }
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        super.onCreate();
    }
}
