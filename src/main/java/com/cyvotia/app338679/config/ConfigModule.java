/*
 * Plain holder for one module entry built by ConfigParser.parseModules. Each field comes from
 * getOptionalStringValue, so any of them may be null; a module missing its icon is never built.
 */
package com.cyvotia.app338679.config;

public final class ConfigModule {

	private String name;
	/**
	 * Only the last path segment of the configured icon value, e.g. "icons/home.png" becomes
	 * "home.png".
	 */
	private String iconName;
	private String url;
	private String type;
	private String cssSnippet;
	private String jsSnippet;

	
	public final String getName() {
		return name;
	}

	
	public final String getIconName() {
		return iconName;
	}

	
	public final void setName(String name) {
		this.name = name;
	}

	
	public final void setIconName(String iconName) {
		this.iconName = iconName;
	}

	
	public final String getUrl() {
		return url;
	}

	
	public final void setUrl(String url) {
		this.url = url;
	}

	
	public final String getType() {
		return type;
	}

	
	public final void setType(String type) {
		this.type = type;
	}

	
	public final String getCssSnippet() {
		return cssSnippet;
	}

	
	public final void setCssSnippet(String cssSnippet) {
		this.cssSnippet = cssSnippet;
	}

	
	public final String getJsSnippet() {
		return jsSnippet;
	}

	
	public final void setJsSnippet(String jsSnippet) {
		this.jsSnippet = jsSnippet;
	}

}
