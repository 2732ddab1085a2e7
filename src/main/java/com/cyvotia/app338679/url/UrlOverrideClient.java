package com.cyvotia.app338679.url;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {
    private UrlHandler audioHandler, videoHandler, mapHandler, defaultHandler;

    public UrlOverrideClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler, UrlHandler defaultHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Scheme matching ignores case and surrounding whitespace, but handlers receive the url
        // unchanged.
        String lowerCaseTrimmedUrl = url.toLowerCase().trim();

        if(lowerCaseTrimmedUrl.startsWith("playaudio://")) {
            audioHandler.handle(url);
        } else {
            if(lowerCaseTrimmedUrl.startsWith("playvideo://")) {
                videoHandler.handle(url);
            } else {
                if(lowerCaseTrimmedUrl.startsWith("showmap://")) {
                    mapHandler.handle(url);
                } else {
                    defaultHandler.handle(url);
                }
            }
        }

        // Always true, so the WebView never loads a URL itself. Ordinary links depend on
        // defaultHandler.
        return true;
    }
}
