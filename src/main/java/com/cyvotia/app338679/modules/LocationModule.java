/*
 * Keeps the most recent network-based location for other code to read. initialize subscribes this
 * module to network provider updates only when coarse location permission is granted. The minimum
 * time and distance are 0, so no update is filtered out. onLocationChanged stores each fix, and
 * getLastLocation returns it, null until the first update. release unsubscribes, and the provider
 * status callbacks are ignored.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Agent that finds user location.
 * 
 */
public final class LocationModule extends ServiceModule implements LocationListener {

    private Location lastLocation;

    @Override
    protected final boolean initialize(final Context ctx) {
        // start listening for network location updates if we have COARSE_LOCATION permission
        if (ctx.getPackageManager()
                   .checkPermission("android.permission.ACCESS_COARSE_LOCATION", ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // This overload delivers updates on the calling thread's Looper, so it must be called
            // from a thread that has one.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
        return true;
    }

    @Override
    protected final void release(final Context ctx) {
        // stop the updates that initialize asked for
        ((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * @see android.location.LocationListener#onLocationChanged(android.location.Location)
     */
    public final void onLocationChanged(final Location location) {
        // Each new fix replaces the previous one, whatever its accuracy or age.
        lastLocation = location;
    }

    /**
     * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
     */
    public final void onProviderDisabled(final String provider) {
        // do none
    }

    /**
     * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
     */
    public final void onProviderEnabled(final String provider) {
        // do none
    }

    /**
     * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
     */
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // do none
    }

    public final Location getLastLocation() {
        return lastLocation;
    }
}
