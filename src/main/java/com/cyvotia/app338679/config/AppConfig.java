/*
 * Holds the application settings filled in by ConfigParser.loadConfig from the config JSON, plus
 * the device id. Most setters are protected and the class is final, so outside the package only
 * the public setters can change a loaded config.
 */
package com.cyvotia.app338679.config;

import java.util.Map;

/**
 * Holder class for the current application configuration.
 */
public final class AppConfig {

	/**
	 * Comes from TelephonyManager.getDeviceId in ConfigParser, before the JSON is read.
	 */
	private String deviceId;
	private String host;
	/**
	 * Raw map that ConfigParser fills with ConfigModule values keyed by module URL, in the order
	 * the modules appear in the JSON.
	 */
	private Map modules;
	/**
	 * Parsed from the application object's "pk" text.
	 */
	private int appId;
	private String displayName;
	/**
	 * Starts as an empty string rather than null, and stays that way until setBuildId runs.
	 */
	private String buildId = "";
	/**
	 * The first entry of modules, or null when no module parsed.
	 */
	private ConfigModule defaultModule;
	private HeaderTheme theme;
	// value of version_no field
	private String version;
	private String user;
	private String adType, adTag, adUponDisplayType;
	/**
	 * login and allowUntrustedSsl default to false; socializeEnabled starts true, but ConfigParser
	 * sets it to false when the key is missing or null.
	 */
	private boolean login, allowUntrustedSsl, socializeEnabled = true;
	private String loginUrl, splashUrl, socializeConsumerKey, socializeConsumerSecret;
	/**
	 * Set from the last third_party_auths entry whose company is 1; null when there is none.
	 */
	private String thirdPartyKey;
	private String urbanAirshipAppKey, urbanAirshipAppSecret;
	
	
	/**
	 * The configured ad tag.
	 * 
	 * @return null, if none is configured.
	 * 
	 */
	public final String getAdTag() {
		return adTag;
	}

	
	/**
	 * The configured ad type.
	 * 
	 * @return null, if none is configured.
	 * 
	 */
	public final String getAdType() {
		return adType;
	}

	public final String getDeviceId() {
		return deviceId;
	}


	/**
	 * Protected setters are called by ConfigParser in this package during loadConfig.
	 */
	protected final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public final ConfigModule getDefaultModule() {
		return defaultModule;
	}

	
	protected final void setDefaultModule(ConfigModule defaultModule) {
		this.defaultModule = defaultModule;
	}


	public final String getDisplayName() {
		return displayName;
	}


	protected final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	public final String getHost() {
		return host;
	}


	protected final void setHost(String host) {
		this.host = host;
	}


	public final int getAppId() {
		return appId;
	}


	protected final void setAppId(int appId) {
		this.appId = appId;
	}


	/**
	 * Returns the stored map itself, so changes a caller makes to it are seen by every holder of
	 * this config.
	 */
	public final Map getModules() {
		return modules;
	}


	protected final void setModules(Map modules) {
		this.modules = modules;
	}


	public final String getBuildId() {
		return buildId;
	}


	protected final void setBuildId(String buildId) {
		this.buildId = buildId;
	}


	public final HeaderTheme getTheme() {
		return theme;
	}


	protected final void setTheme(HeaderTheme theme) {
		this.theme = theme;
	}


	protected final void setAdType(String adType) {
		this.adType = adType;
	}


	protected final void setAdTag(String adTag) {
		this.adTag = adTag;
	}


	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public final Boolean getLogin() {
		return login;
	}


	protected final void setLogin(boolean login) {
		this.login = login;
	}


	public final String getLoginUrl() {
		return loginUrl;
	}


	protected final void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}


	/**
	 * Boxes the primitive, never null; the value is false unless the config's application object
	 * sets it.
	 */
	public final Boolean getAllowUntrustedSsl() {
		return allowUntrustedSsl;
	}


	protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
		this.allowUntrustedSsl = allowUntrustedSsl;
	}


	public final String getSplashUrl() {
		return splashUrl;
	}


	protected final void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}


	public final String getSocializeConsumerKey() {
		return socializeConsumerKey;
	}


	public final void setSocializeConsumerKey(String socializeConsumerKey) {
		this.socializeConsumerKey = socializeConsumerKey;
	}


	public final String getSocializeConsumerSecret() {
		return socializeConsumerSecret;
	}


	public final void setSocializeConsumerSecret(String socializeConsumerSecret) {
		this.socializeConsumerSecret = socializeConsumerSecret;
	}


	public final String getThirdPartyKey() {
		return thirdPartyKey;
	}


	public final void setThirdPartyKey(String thirdPartyKey) {
		this.thirdPartyKey = thirdPartyKey;
	}


	/**
	 * Returns true on a fresh instance; after loadConfig it reflects the JSON value or false.
	 */
	public final boolean isSocializeEnabled() {
		return socializeEnabled;
	}


	public final void setSocializeEnabled(boolean socializeEnabled) {
		this.socializeEnabled = socializeEnabled;
	}


	public final String getVersion() {
		return version;
	}


	public final void setVersion(String version) {
		this.version = version;
	}


	public final String getUser() {
		return user;
	}


	public final void setUser(String user) {
		this.user = user;
	}


	public final String getAdUponDisplayType() {
		return adUponDisplayType;
	}


	protected final void setAdUponDisplayType(String adUponDisplayType) {
		this.adUponDisplayType = adUponDisplayType;
	}


	/**
	 * The configured Urban Airship app key.
	 * 
	 * @return null, if none is configured.
	 * 
	 */
	public final String getUrbanAirshipAppKey() {
		return this.urbanAirshipAppKey;
	}

	
	protected final void setUrbanAirshipAppKey(String urbanAirshipAppKey) {
		this.urbanAirshipAppKey = urbanAirshipAppKey;
	}
	
	
	/**
	 * The configured Urban Airship app secret, if any.
	 * 
	 * @return null, if none is configured.
	 * 
	 */
	public final String getUrbanAirshipAppSecret() {
		return this.urbanAirshipAppSecret;
	}
	
	
	protected final void setUrbanAirshipAppSecret(String urbanAirshipAppSecret) {
		this.urbanAirshipAppSecret = urbanAirshipAppSecret;
	}
	
}
