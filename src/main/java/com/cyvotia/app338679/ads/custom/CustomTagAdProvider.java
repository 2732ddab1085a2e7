/*
 * Shows a bundled HTML ad tag from the app's assets in a JavaScript-enabled WebView, and passes
 * load results to the listener when one is given. Unlike the URL-building provider, it reads no
 * config and sends no device or location data.
 */
package com.cyvotia.app338679.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app338679.ads.AdAdapter;
import com.cyvotia.app338679.ads.AdProvider;

import java.security.InvalidParameterException;

public final class CustomTagAdProvider implements AdAdapter {

    @Override
    public final View createAdView(Activity activity, View view){
        if (activity == null) {
            throw new InvalidParameterException();
        }
        WebView webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public final void loadAd(View view, AdProvider listener){
        WebView adView = (WebView) view;
        // A null view throws here, and a view that is not a WebView has already failed at the cast
        // above.
        if (adView == null) {
            throw new InvalidParameterException();
        }

        if(listener != null){
            adView.setWebViewClient(new AdWebViewClient(listener, adView.getContext()));
        }
        adView.loadUrl("file:///android_asset/custom_ad_tag.html");
    }
}
