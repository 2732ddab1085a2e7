// Stand-in for the Google Maps add-on's MapController: keeps the centre and span it is given.
package com.google.android.maps;

public class MapController {

    private GeoPoint center;
    private int latitudeSpanE6;
    private int longitudeSpanE6;

    public void animateTo(GeoPoint point) {
        center = point;
    }

    /**
     * Stored exactly; the real controller snaps to discrete zoom levels.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        latitudeSpanE6 = latSpanE6;
        longitudeSpanE6 = lonSpanE6;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public int getLatitudeSpanE6() {
        return latitudeSpanE6;
    }

    public int getLongitudeSpanE6() {
        return longitudeSpanE6;
    }
}
