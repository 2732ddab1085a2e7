// Stand-in for the Socialize SDK's action bar: adds no bar, inflates the given layout and returns
// it so the screen shows; logs what it gets and keeps the last entity it was given.
package com.socialize;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarListener;
import com.socialize.ui.actionbar.ActionBarOptions;

public class ActionBarUtils {

    public static Entity entity;

    public static View showActionBar(Activity activity, int layoutId, Entity entity,
            ActionBarOptions options, ActionBarListener listener) {
        Log.i("Socialize", "showActionBar " + entity.getKey() + " " + entity.getDisplayName());
        ActionBarUtils.entity = entity;
        // Ignores options and listener; the real call wraps the layout in a bar.
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }
}
