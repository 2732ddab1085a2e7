// Stand-in for the Google Maps add-on's MapView: an empty FrameLayout that draws no map and keeps
// the overlays it is given and its controller.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();

    /**
     * Ignores attrs; the real view demands an API key and a MapActivity host.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        // No map is drawn, so there are no zoom controls to show.
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }
}
