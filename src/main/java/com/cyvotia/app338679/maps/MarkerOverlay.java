/*
 * Google Maps overlay that draws one marker image, anchored at its bottom centre, for each
 * OverlayItem added.
 */
package com.cyvotia.app338679.maps;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
   private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

   public MarkerOverlay(Drawable marker) {
      super(boundCenterBottom(marker));
   }

   public final void addItem(OverlayItem item) {
      items.add(item);
      // populate makes the overlay read size and createItem again, so items added later are shown.
      populate();
   }

   protected final OverlayItem createItem(int i) {
      // i runs from 0 to size() - 1.
      return items.get(i);
   }

   public final int size() {
      return items.size();
   }
}
