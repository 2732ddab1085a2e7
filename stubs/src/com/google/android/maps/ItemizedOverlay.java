// Stand-in for the Google Maps add-on's ItemizedOverlay: populate() reads the items back through
// size() and createItem(int) and keeps them; nothing is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final List<Item> items = new ArrayList<Item>();

    /**
     * The default marker is ignored, while the real overlay draws it for items without their own.
     */
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        // Nothing is drawn, so the marker is returned as it is.
        return marker;
    }

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    public final Item getItem(int position) {
        return items.get(position);
    }
}
