/*
 * Switches the activity's main ViewFlipper between child views with fade animations, and maps
 * display group names to view ids through a static table.
 */
package com.cyvotia.app338679.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app338679.R;

import java.util.Map;
import java.util.TreeMap;

public final class ViewManager extends ServiceModule {

    private static final Map viewIds = new TreeMap();
    static {
        viewIds.put("album", R.id.albumview);
        viewIds.put("rss", R.id.feedview);
        viewIds.put("message", -101);
        viewIds.put("html", -100);
    }

    private Activity activity;
    private ViewFlipper flipper;

    @Override
    protected final boolean initialize(Context c) {
        // Succeeds only when given an Activity whose layout contains the flipper.
        boolean success = false;
        if (c instanceof Activity) {
            success = true;
            activity = (Activity) c;
            flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
            if (flipper != null) {
                flipper.setInAnimation(c, android.R.anim.fade_in);
                flipper.setOutAnimation(c, android.R.anim.fade_out);
            }
        }
        return success && flipper != null;
    }

    public final View showView(int id) {
        return showView(id, (Object[]) null);
    }

    public final View showView(int id, Object... tag) {
        // Retries the flipper lookup in case initialize ran before the layout held it.
        ensureFlipper();
        View v = flipper.findViewById(id);
        // The one-argument overload passes a null array, leaving the view's tag unchanged;
        // otherwise the tag becomes the whole Object array.
        if (tag != null) {
            v.setTag(tag);
        }
        // indexOfChild gives -1 unless the found view is a direct child of the flipper.
        int index = flipper.indexOfChild(v);
        DeviceInfoModule.getLogger().info("Showing view " + id + " at index " + index);
        flipper.setDisplayedChild(index);
        return v;
    }

    public static int viewIdFor(String displayGroupId) {
        // Null or unmapped names fall back to the feed view: "album" gives R.id.albumview, while
        // "video" gives R.id.feedview.
        int id = R.id.feedview;
        if (displayGroupId != null && viewIds.containsKey(displayGroupId)) {
            id = ((Integer) viewIds.get(displayGroupId)).intValue();
        }
        return id;
    }

    private final void ensureFlipper() {
        if (flipper == null && activity != null) {
            flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
        }
    }

}
