/*
 * UrlSource holding a fixed URL given at construction.
 */
package com.cyvotia.app338679.net;

public final class UrlValue implements UrlSource {
	private String url;

	public UrlValue( String url ) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

}
