/*
 * Supplies the URL that Loader downloads and passes to parse.
 */
package com.cyvotia.app338679.net;

public interface UrlSource {
	String getUrl();
}
