/*
 * Process-wide singleton of key-value settings read once from the asset app.conf in Java
 * properties format. Getters parse the stored text on every call and fall back to a default on a
 * missing key. Before load succeeds, every getter sees an empty set and returns its default, null
 * or zero.
 */
package com.cyvotia.app338679.config;

import android.content.Context;

import com.cyvotia.app338679.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppProperties {

	private final static AppProperties instance = new AppProperties();
	private final Properties values = new Properties();
	/**
	 * Set only after a full successful read, so a failed load is retried on the next call.
	 */
	private boolean loaded = false;

	
	public static final AppProperties getInstance() { return AppProperties.instance; }

	
	public final String getPropertyOrDefault(String key, String def) {
		String val = this.values.getProperty(key);
		// Empty and missing values both yield def, per StringUtil.isEmpty; getNonEmptyProperty
		// behaves the same way.
		return StringUtil.isEmpty(val) ? def : val;
	}
	
	
	public final String getProperty(String key) {
		return this.values.getProperty(key);
	}
	
	
	public final String getNonEmptyProperty(String key, String def) {
		String result = getProperty(key);
		return (! StringUtil.isEmpty(result)) ? result : def;
	}
	
	
	public final float getFloatProperty(String key) {
		String result = getProperty(key);
		// A missing key gives 0; text that is not a number throws NumberFormatException.
		return result == null ? 0 : Float.parseFloat(result);
	}
	
	
	public final int getIntProperty(String key, int def) {
		String result = getProperty(key);
		// The default applies only to a missing key; a present but non-numeric value throws
		// NumberFormatException. getLongProperty works the same way.
		return result != null ? Integer.parseInt(result) : def;
	}
	
	
	public final long getLongProperty(String key, long def) {
		String result = getProperty(key);
		return result != null ? Long.parseLong(result) : def;
	}

	
	public final boolean getBooleanProperty(String key) {
		String result = getProperty(key);
		// A missing key counts as true; any value other than "true", in any case, gives false.
		return result == null ? true : Boolean.parseBoolean(result);
	}
	
	
	/**
	 * Synchronized so that two first calls cannot both read the file; if opening or parsing
	 * throws, loaded stays false.
	 */
	public final synchronized void load(Context context) throws IOException {
		if (this.loaded) {
			return;
		}
		
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open("app.conf");
			this.values.load(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		this.loaded = true;
	}
	
}
