package com.cyvotia.app338679.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app338679.ads.AdProvider;
import com.cyvotia.app338679.modules.DeviceInfoModule;

/**
 * AdProvider used to add the ad to the entry screen's ad marker
 */
final class WebViewAdListener implements AdProvider
{
	final WebViewActivity activity;
	final LinearLayout adMarker;
	
	WebViewAdListener(WebViewActivity activity, LinearLayout adMarker)
	{
		this.activity = activity;
		this.adMarker = adMarker;
	}
	
	/**
	 * Adds the activity's adView to the layout and shows the layout. addView throws if adView
	 * already has a parent.
	 */
	@Override
	public final void onAdLoaded()
	{
		// Add the ad to the layout
		adMarker.addView(activity.adView);
		adMarker.setVisibility(View.VISIBLE);
	}
	
	/**
	 * On error the layout is left hidden and unchanged.
	 */
	@Override
	public final void onAdError(int code, String msg)
	{
		// Just report some messages and pretend like it didn't happen
		DeviceInfoModule.getLogger().warn("Failed to retrieve ad.  Code [" +  code + "], Msg [" + msg + "]");
	}
}
