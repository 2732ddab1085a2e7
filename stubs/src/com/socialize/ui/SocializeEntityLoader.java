// Stand-in for the Socialize SDK's SocializeEntityLoader: what the app implements to reopen a
// shared entity.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

    boolean canLoad(Context context, Entity entity);

    void loadEntity(Activity activity, Entity entity);
}
