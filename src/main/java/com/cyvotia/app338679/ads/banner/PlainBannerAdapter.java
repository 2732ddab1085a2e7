/*
 * Ad adapter that shows a fixed banner image and no network ad. createAdView returns a new
 * ImageView with the banner drawable and ignores nextToView. loadAd has nothing to fetch, so it
 * reports the ad as loaded straight away.
 */
package com.cyvotia.app338679.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ads.AdAdapter;
import com.cyvotia.app338679.ads.AdProvider;

public final class PlainBannerAdapter implements AdAdapter {

	
	/* (non-Javadoc)
	 * @see com.cyvotia.app338679.ads.AdAdapter#createAdView(android.app.Activity, android.view.View)
	 */
	@Override
	public final View createAdView(Activity activity, View nextToView) {

		ImageView banner = new ImageView(activity);
		banner.setImageResource(R.drawable.banner);

		return banner;
	}
	
	/* (non-Javadoc)
	 * @see com.cyvotia.app338679.ads.AdAdapter#loadAd(android.view.View, com.cyvotia.app338679.ads.AdProvider)
	 */
	@Override
	public final void loadAd(View ad, AdProvider provider) {
		// A null provider is allowed and simply gets no callback.
		if (provider != null) {
			provider.onAdLoaded();
		}
	}

	
}
