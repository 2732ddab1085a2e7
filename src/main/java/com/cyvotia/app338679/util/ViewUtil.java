package com.cyvotia.app338679.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {

    // Returns one more than the highest direct child id, or Integer.MAX_VALUE for a non-group view
    public static int maxChildId(View v) {
        int max = Integer.MAX_VALUE;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int count = group.getChildCount();
            int id = 0;
            // Negative ids such as View.NO_ID (-1) never raise max, so an empty group returns 1.
            max = 0;
            for (int i = 0; i < count; i++) {
                id = group.getChildAt(i).getId();
                if (id > max) {
                    max = id;
                }
            }
            // Guards against overflow when a child id is Integer.MAX_VALUE.
            if (max < Integer.MAX_VALUE) {
                max++;
            }
        }
        return max;
    }

}
