package com.cyvotia.app338679.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.ads.AdAdapter;
import com.cyvotia.app338679.ads.AdProvider;
import com.cyvotia.app338679.util.DensityUtil;
import com.cyvotia.app338679.util.ViewUtil;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Builds a Millennial Media ad view from the app properties and the configured ad tag.
 */
public final class MillennialBannerAdapter implements AdAdapter {

	/* (non-Javadoc)
	 * @see com.cyvotia.app338679.ads.AdAdapter#createAdView(android.app.Activity, android.view.View)
	 */
	@Override
	public final View createAdView(Activity activity, View nextToView) {
		// read the ad settings from the app properties
		MillennialAdConfig config = new MillennialAdConfig();
		// The ad type falls back to "MMBannerAdBottom" when the property is unset. The height
		// falls back to 53 when "ads.raw.height" is unset.
		String adType = ServiceManager.getInstance().getConfigModule().getProperties().getPropertyOrDefault("ads.millennial.type", "MMBannerAdBottom");
        int adHeight = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("ads.raw.height", 53);

        config.setApid(ServiceManager.getInstance().getConfigModule().getConfig().getAdTag());
		config.setAdType(adType);
		config.enable();

		// pass the ad size as metadata
		Hashtable metadata = new Hashtable();
		// Metadata values are stored as strings, so the pixel counts go through String.valueOf.
		metadata.put("width", String.valueOf(ServiceManager.getInstance().getResourcesModule().getDisplayMetrics().widthPixels));
        metadata.put("height", String.valueOf(DensityUtil.dpToPx(adHeight)));
		config.setMetadata(metadata);

		// Creates a MMAdView and assigns it the APID, ad type (Banner, Overlay, etc.),
		// the ad ID, and the metadata.
		MMAdView adView = new MMAdView(activity, config.getApid(), config.getAdType(), config.getAdId(), config.getMetadata());
		
		// The view id comes from ViewUtil.maxChildId applied to the container the ad sits next to.
		int id = ViewUtil.maxChildId(nextToView);

		adView.setId(id);

		return adView;
	}

	/* (non-Javadoc)
	 * @see com.cyvotia.app338679.ads.AdAdapter#loadAd(android.view.View, com.cyvotia.app338679.ads.AdProvider)
	 */
	@Override
	public final void loadAd(View ad, AdProvider provider) {
		((MMAdView) ad).callForAd();
		// The provider is notified as soon as callForAd returns; a null provider is skipped.
		if (provider != null) {
			provider.onAdLoaded();
		}
	}

}
