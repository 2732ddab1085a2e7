/*
 * Callback that acts on a URL string handed to it by UrlOverrideClient.
 */
package com.cyvotia.app338679.url;

public interface UrlHandler {
    void handle(String urlAsString);
}
