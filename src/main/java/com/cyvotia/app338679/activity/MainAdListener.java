package com.cyvotia.app338679.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ads.AdProvider;
import com.cyvotia.app338679.modules.DeviceInfoModule;

/**
 * Listener for the ad provider
 */
final class MainAdListener implements AdProvider
{
	final MainActivity activity;
	final LinearLayout adMarker;
	
	MainAdListener(MainActivity activity, LinearLayout adMarker)
	{
		this.activity = activity;
		this.adMarker = adMarker;
	}
	
	/**
	 * Adds the ad view and makes room for it. addView throws if the ad view already has a parent.
	 */
	@Override
	public final void onAdLoaded()
	{
		// Add the ad to the layout
		adMarker.addView(activity.adView);
		adMarker.setVisibility(View.VISIBLE);
		
		// Update the main layout to adjust for the ad space
		ViewGroup viewGroup = (ViewGroup)activity.findViewById(R.id.main_content_flipper);
		// The content flipper's parent must be a FrameLayout for this cast to work.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)viewGroup.getLayoutParams();
		// The margin is added to, not set, so each call grows it by another minDrawerHeight.
		params.bottomMargin = params.bottomMargin + activity.minDrawerHeight;
		viewGroup.setLayoutParams(params);
	}
	
	/**
	 * A failed ad leaves the layout untouched.
	 */
	@Override
	public final void onAdError(int code, String msg)
	{
		// Just report some messages and pretend like it didn't happen
		DeviceInfoModule.getLogger().warn("Failed to retrieve ad.  Code [" +  code + "], Msg [" + msg + "]");
	}
}
