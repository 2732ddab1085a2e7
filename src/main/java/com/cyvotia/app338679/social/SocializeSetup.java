/*
 * Prepares the Socialize library from the app config and forwards activity lifecycle calls to it.
 * Each lifecycle method first calls configureSocialize, which returns early when the config is
 * missing or Socialize is disabled. Otherwise it writes a private socialize.properties file if
 * none exists and sets the credentials, Facebook app id and entity loader on the pre-init config.
 * showActionBar falls back to inflating the plain layout when Socialize is off or setup throws.
 */
package com.cyvotia.app338679.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.util.StringUtil;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class SocializeSetup {

	/**
	 * While this flag is false, every lifecycle call repeats the configuration.
	 */
	static boolean initialized = false;
	
	private static void configureSocialize(Activity activity) {
		if(!initialized) {
			AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
			if(appConfig == null || !appConfig.isSocializeEnabled()) return;
			FileOutputStream fos = null;
			
			// Only write the properties file when it does not exist yet
			File socialize = activity.getFileStreamPath("socialize.properties");
			if(!socialize.exists()) {
				Properties properties = new Properties();
				// Properties is a Hashtable, so a null consumer key or secret throws
				// NullPointerException here, outside the try block.
				properties.put("socialize.consumer.key", appConfig.getSocializeConsumerKey());
				properties.put("socialize.consumer.secret", appConfig.getSocializeConsumerSecret());
				
				// The Facebook id is written to the file only when it is non-empty, but the
				// pre-init config below receives it even when empty.
				if(!StringUtil.isEmpty(appConfig.getThirdPartyKey())) {
					properties.put("facebook.app.id", appConfig.getThirdPartyKey());	
				}
				
				try {
					fos = activity.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
					// A write failure is printed and the partial file dropped, so a later start
					// writes it again; setup goes on to set the pre-init config.
					properties.store(fos, null);
				}
				catch (Exception e) {
					e.printStackTrace();
					socialize.delete();
				}
				finally {
					if(fos != null) {
						try {
							fos.close();
						} catch (IOException ignore) {
							ignore.printStackTrace();
						}
					}
				}
			}

			String socializeConsumerKey = appConfig.getSocializeConsumerKey();
			String socializeConsumerSecret = appConfig.getSocializeConsumerSecret();
			String thirdPartyKey = appConfig.getThirdPartyKey();					
			
			// The pre-init config is set on every pass, even when the properties file already
			// existed. The entity loader is registered by class name.
			SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
			socializeConfig.setProperty("socialize.entity.loader", WebViewEntityLoader.class.getName());
			socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
			socializeConfig.setFacebookAppId(thirdPartyKey);
		}
	}
	
	public static void onCreate(Activity context, Bundle bundle) {
		// Configuration comes first, so the credentials are set before Socialize.onCreate is
		// called.
		configureSocialize(context);
		Socialize.onCreate(context, bundle);		
	}
	
	public static void onPause(Activity context) {
		configureSocialize(context);		
		Socialize.onPause(context);
	}
	
	public static void onResume(Activity context) {
		configureSocialize(context);		
		Socialize.onResume(context);
	}
	
	public static void onDestroy(Activity context) {
		configureSocialize(context);		
		Socialize.onDestroy(context);
	}	
	
	/**
	 * The metadata carries the feed url and the key carries the entry url; WebViewEntityLoader
	 * reads both later. Any exception, including a missing config, is printed and the plain layout
	 * is inflated with no parent.
	 */
	public static View showActionBar(Activity context, int layoutResId, String url, String key, String name) {
		try {
			if (ServiceManager.getInstance().getConfigModule().getConfig().isSocializeEnabled()) {
				Entity  entity = Entity.newInstance(key, name);
				entity.setMetaData(url);

				ActionBarOptions options = new ActionBarOptions();
				options.setAddScrollView(false);

				return ActionBarUtils.showActionBar(context, layoutResId, entity, options, null);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutResId, null);		
	}
}
