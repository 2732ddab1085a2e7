/*
 * Reports the first load outcome of an ad WebView to an AdProvider and hands every navigation off
 * to an external viewer. pageLoaded makes the report one-shot: whichever of finish or error
 * arrives first wins, and later events are ignored.
 */
package com.cyvotia.app338679.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app338679.ads.AdProvider;

public final class AdWebViewClient extends WebViewClient {

    private final AdProvider listener;
    private final Context context;

    boolean pageLoaded = false;

    public AdWebViewClient(AdProvider listener, Context context){
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url){
        // Every URL the page tries to open becomes an ACTION_VIEW intent; returning true stops the
        // WebView from loading it itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.context.startActivity(intent);
        return true;
    }

    @Override
    public final void onPageFinished(WebView webview, String url){
        if(!pageLoaded){
            pageLoaded = true;
            listener.onAdLoaded();
        }
    }

    @Override
    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl){
        if(!pageLoaded){
            pageLoaded = true;
            listener.onAdError(errorCode, description);
        }
    }
}
