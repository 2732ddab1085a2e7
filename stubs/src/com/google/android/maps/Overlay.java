// Stand-in for the Google Maps add-on's Overlay: the type MapView's overlay list holds.
package com.google.android.maps;

/**
 * Has no draw or tap methods, unlike the real Overlay.
 */
public abstract class Overlay {
}
