package com.cyvotia.app338679.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app338679.ads.AdProvider;
import com.cyvotia.app338679.modules.DeviceInfoModule;

/**
 * Handles ad events.
 * 
 */
final class AdViewListener implements AdProvider {

    final PhoneGapTabActivity activity;
    final LinearLayout adLayout;

    AdViewListener(final PhoneGapTabActivity activity, final LinearLayout adLayout) {
        this.activity = activity;
        this.adLayout = adLayout;
    }

    /**
     * When the ad has been loaded we add our AdView to the layout and make the layout visible.
     * 
     * @see com.cyvotia.app338679.ads.AdProvider#onAdLoaded()
     */
    @Override
    public final void onAdLoaded() {
        // Uses the activity's adView field, so that field must be set before loadAd is called. The
        // marker layout stays hidden until an ad arrives.
        adLayout.addView(activity.adView);
        adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdError(final int errorCode, final String errorMessage) {
        // On error the layout stays hidden; the failure is only logged.
        DeviceInfoModule.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + errorMessage + "]");
    }

}
