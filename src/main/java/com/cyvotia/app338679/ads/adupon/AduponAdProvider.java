/*
 * Builds an ad request URL from configured properties, device and app details and the last known
 * location. It then loads that URL into a JavaScript-enabled WebView, either as a script tag
 * inside generated HTML or as a direct page load. The configured display type picks the form, and
 * the same test is made twice: once for the path segment and once for the load mode. Load success
 * or failure reaches the listener through AdWebViewClient.
 */
package com.cyvotia.app338679.ads.adupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.ads.AdAdapter;
import com.cyvotia.app338679.ads.AdProvider;
import com.cyvotia.app338679.ads.custom.AdWebViewClient;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.modules.LocationModule;
import com.socialize.util.StringUtils;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

public final class AduponAdProvider implements AdAdapter {

    private final AduponHelper clickHandler = new AduponHelper();
    /**
     * Most recent request URL, overwritten on every loadAd call.
     */
    String lastUrl = null;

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
        // The view must be a non-null WebView, normally the one from createAdView; any other type
        // fails this cast, and null fails at getContext.
        WebView adView = (WebView) view;
        Context context = adView.getContext();
        final AppProperties props = ServiceManager.getInstance().getConfigModule().getProperties();
        final AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();

        StringBuilder buf = new StringBuilder();
        // The base URL comes from the property when it is non-empty, otherwise from the built-in
        // default.
        buf.append(props.getNonEmptyProperty("ads.adupon.url", "http://adproxy.example/mproxy/"));

        // "j/" is embedded as a script tag, "f/" is loaded directly
        String displayType = config.getAdUponDisplayType();
        // An empty or missing display type counts as JS.
        if (StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
            buf.append("j/");
        } else {
            buf.append("f/");
        }

        // Path shape: base, j/ or f/, network id, site id, 0, a fixed 320 by 50 size, then the d.,
        // mmn., rn., aid. and app. segments. For example, network 12 and site 34 give base +
        // j/12/34/0/w.320/h.50/d....
        buf.append(props.getProperty("ads.adupon.network.id")).append("/");
        buf.append(props.getProperty("ads.adupon.site.id")).append("/0/");

        buf.append("w.").append(320).append("/");
        buf.append("h.").append(50).append("/");

        appendAdData(buf, context, config.getAppId(), config.getDisplayName());

        LocationModule locationModule = ServiceManager.getInstance().getLocationModule();
        // Coordinates are appended only when the location module exists and has a last fix, for
        // example .../app.Name/lt.40.1/lg.-73.2 followed by the closing slash.
        if(locationModule != null){
            Location location = locationModule.getLastLocation();
            if(location != null){
                buf.append("/");
                buf.append("lt.").append(location.getLatitude());
                buf.append("/");
                buf.append("lg.").append(location.getLongitude());
            }
        }
        // A trailing slash closes the path in every case.
        lastUrl = buf.append("/").toString();

        if (adView != null && lastUrl != null) {
            if (DeviceInfoModule.getLogger().isDebug()) {
                DeviceInfoModule.getLogger().debug("Loading adupon url [" + lastUrl + "]");
            }

            if(listener != null){
                // Without a listener, the WebView keeps its existing client, so neither the load
                // callbacks nor link redirection are installed.
                adView.setWebViewClient(new AdWebViewClient(listener, adView.getContext()));
            }


            if(StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")){
                String html = new StringBuilder()
                        .append("<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\"><script src=\"")
                        .append(lastUrl)
                        .append("\"></script></div></body></html>")
                        .toString();

                // The script tag inside a centred, margin-free div lets the served script render
                // the ad in place.
                adView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
            } else {
                adView.loadUrl(lastUrl);
            }
        }
    }

    /**
     * rn. is a fresh Math.random value on each request, so repeated requests get distinct URLs.
     * Only the title is URL-encoded, using the platform default charset; the other values are
     * appended raw.
     */
    private void appendAdData(StringBuilder buf, Context context, int cid, String title) {

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String modelNumber = Build.DEVICE;
        String random = String.valueOf(Math.random());

        buf.append("d." + deviceId).append("/");
        buf.append("mmn." + modelNumber).append("/");
        buf.append("rn." + random).append("/");
        buf.append("aid." + cid).append("/");
        buf.append("app." + URLEncoder.encode(title));
    }
}
