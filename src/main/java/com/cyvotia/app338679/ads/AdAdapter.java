/*
 * Two-step ad contract: build an ad view, then load it, reporting to a listener.
 */
package com.cyvotia.app338679.ads;

import android.app.Activity;
import android.view.View;

public interface AdAdapter {

    View createAdView(Activity activity, View view);

    void loadAd(View view, AdProvider listener);
}
