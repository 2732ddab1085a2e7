// Stand-in for the Millennial Media ad SDK's banner view: an empty FrameLayout that shows no ad.
// It keeps what it is given and counts the ad requests, and logs them.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {

    public final String apid;
    public final String adType;
    public final int adId;
    public final Hashtable metadata;
    public int adCalls;

    public MMAdView(Activity activity, String apid, String adType, int adId, Hashtable metadata) {
        super(activity);
        this.apid = apid;
        this.adType = adType;
        this.adId = adId;
        this.metadata = metadata;
    }

    /**
     * Only counts and logs; the real view fetches and shows an ad.
     */
    public void callForAd() {
        adCalls++;
        Log.i("MMAdView", "callForAd apid=" + apid + " type=" + adType + " id=" + adId + " metadata=" + metadata);
    }
}
