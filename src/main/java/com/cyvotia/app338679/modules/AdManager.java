/*
 * Picks the ad backend named by the configured ad type, and lets screens create and load ad views
 * through it. initialize registers four adapters by name and decides once whether ads are on. For
 * that, the ads.enabled property must be true, the ad type must not be blank, and the network must
 * be available at that moment. createAdView and loadAd look the adapter up again from the current
 * config on every call. A type with no registered adapter gives an empty placeholder View and a
 * logged warning instead of an ad.
 */
package com.cyvotia.app338679.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.ads.AdAdapter;
import com.cyvotia.app338679.ads.AdProvider;
import com.cyvotia.app338679.ads.adupon.AduponAdProvider;
import com.cyvotia.app338679.ads.custom.CustomTagAdProvider;
import com.cyvotia.app338679.ads.banner.PlainBannerAdapter;
import com.cyvotia.app338679.ads.millennial.MillennialBannerAdapter;
import com.cyvotia.app338679.util.NetworkUtils;
import com.cyvotia.app338679.util.StringUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Manager for ad display functionality.
 * 
 */
public final class AdManager extends ServiceModule {

    /**
     * Adapter name to adapter. With a TreeMap, looking up a null ad type throws
     * NullPointerException instead of returning null.
     */
    private final Map adFactories = new TreeMap();
    /**
     * Overwritten by initialize and read only through isAdsEnabled.
     */
    private boolean adsEnabled = true;

    @Override
    protected final synchronized boolean initialize(final Context ctx) {

        adFactories.put("debug", new PlainBannerAdapter());
        adFactories.put("millennial", new MillennialBannerAdapter());
        adFactories.put("adupon", new AduponAdProvider());
        adFactories.put("custom", new CustomTagAdProvider());

        boolean adEnabled = ServiceManager.getInstance()
                                          .getConfigModule()
                                          .getProperties()
                                          .getBooleanProperty("ads.enabled");
        boolean typeEnabled = !StringUtil.isBlankOrNull(ServiceManager.getInstance()
                                                                          .getConfigModule()
                                                                          .getConfig()
                                                                          .getAdType());
        boolean connected = NetworkUtils.isNetworkAvailable(ctx);

        // All three must hold. Example: ads.enabled true and a type set, but offline at start,
        // gives false, and it is not rechecked until initialize runs again.
        adsEnabled = adEnabled && typeEnabled && connected;
        
        // Each failing condition gets its own debug line, so several can be logged for one start.
        if (!adsEnabled && DeviceInfoModule.getLogger().isDebug()) {
            //print out info on which condition failed
            if(!adEnabled) DeviceInfoModule.getLogger().debug("Ads disabled in system level config");
            if(!typeEnabled) DeviceInfoModule.getLogger().debug("Ads disabled due to empty ad type");
            if(!connected) DeviceInfoModule.getLogger().debug("Ads disabled due to network connection loss");
        }

        return true;
    }

    private final AdAdapter getAdFactory(final String type) {
        return (AdAdapter) adFactories.get(type);
    }

    /**
     * Does not check isAdsEnabled itself; PhoneGapTabActivity checks it before calling.
     */
    public final void loadAd(final View adView, final AdProvider listener) {
        String type = ServiceManager.getInstance()
                                        .getConfigModule()
                                        .getConfig()
                                        .getAdType();
        AdAdapter factory = getAdFactory(type);
        if(factory != null) {
            factory.loadAd(adView, listener);
        }
        else {
            DeviceInfoModule.getLogger().warn("No ad factory found for ad type [" + type + "]");
        }
    }

    public final View createAdView(final Activity ctx, final View marker) {
        AdAdapter factory = getAdFactory(ServiceManager.getInstance()
                                                           .getConfigModule()
                                                           .getConfig()
                                                           .getAdType());

        // Returns a blank View instead of null when no adapter matches, so callers can still pass
        // it to loadAd, which then only logs a warning.
        return factory != null ? factory.createAdView(ctx, marker) : new View(ctx);
    }


    public final boolean isAdsEnabled() {
        return adsEnabled;
    }
}
