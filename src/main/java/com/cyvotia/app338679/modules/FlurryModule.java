/*
 * Connects the app to the Crittercism crash reporter and the Flurry analytics agent. initialize
 * starts Crittercism with an id, key and secret from properties and, for a positive app id,
 * attaches app metadata. onStart opens a Flurry session and logs a SESSION event with the same
 * fields, and onStop closes the session. sessionStarted guards reportException and onStop, so
 * errors reach Flurry only between onStart and onStop while flurry.enabled is true. Every lookup
 * goes through the config module, which must be initialized first.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.util.StackTraceUtil;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Manages Flurry sessions.
 *
 */
public final class FlurryModule extends ServiceModule {

	private static final FlurryModule instance = new FlurryModule();

    /**
     * Read from flurry.id on first use and cached after that.
     */
    private String flurryId = null;
    private boolean sessionStarted = false;

    @Override
    protected final synchronized boolean initialize(final Context ctx) {
        // Called only to cache the id before any session starts.
        getFlurryId();
        // Initialize Crittercism
        String appId = ServiceManager.getInstance()
                .getConfigModule()
                .getProperties()
                .getProperty("crittercism.id");
        String clientId = ServiceManager.getInstance()
                .getConfigModule()
                .getProperties()
                .getProperty("crittercism.key");
        String clientSecret = ServiceManager.getInstance()
                .getConfigModule()
                .getProperties()
                .getProperty("crittercism.secret");
        Crittercism.init(ctx.getApplicationContext(), appId, clientId, clientSecret);
        
        // Metadata failures, such as a JSONException or a null config, are reported and do not
        // stop initialize from returning true.
        try {
        	AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();
        	int id = config.getAppId();
        	// App ids of 0 or below send no metadata.
        	if (id > 0) {
        		JSONObject metaData = new JSONObject();
        		metaData.put("APP_ID", String.valueOf(id));
        		metaData.put("BUILD_ID", config.getBuildId());
        		metaData.put("USER_ID", config.getUser());
        		metaData.put("Display name", config.getDisplayName());
        		metaData.put("Revision", config.getVersion());
        		Crittercism.setMetadata(metaData);
			}
        }
        catch (Exception e) {
			ErrorLogger.reportException(e);
		}
        
        return true;
    }
    
    public final void reportException(Throwable t){
    	if(isFlurryEnabled() && sessionStarted){
    		// Exceptions without a message are named by their simple class name, for example
    		// NullPointerException.
    		String s = t.getMessage();
    		if ( s == null ) {
    			s = t.getClass().getSimpleName();    			
    		}
    		String trace =StackTraceUtil.stackTraceToString(t); 
    		// Only the first 255 characters are sent; a 1000-character trace keeps characters 0 to
    		// 254.
    		if(trace != null && trace.length() > 255){
    			trace = trace.substring(0,255);
    		}
    		FlurryAgent.onError(s, trace ,t.getClass().getSimpleName());
    	}
    }

    @Override
    public final void onStart(final Context ctx) throws IOException {
        super.onStart(ctx);

        if(isFlurryEnabled()) {
            DeviceInfoModule.getLogger().info("Flurry start session");

            FlurryAgent.a();
            FlurryAgent.onStartSession(ctx, getFlurryId());

			// Unlike initialize, nothing here is caught, so a failure while building the event
			// propagates out of onStart.
			AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();
			int id = config.getAppId();
			if (id > 0) {
				Map map = new HashMap();
				map.put("APP_ID", String.valueOf(id));
				map.put("BUILD_ID", config.getBuildId());
				map.put("USER_ID", config.getUser());
				map.put("Display name", config.getDisplayName());
				map.put("Revision", config.getVersion());
				FlurryAgent.onEvent("SESSION", map);
			}
            // Set only when Flurry is enabled, so onStop and reportException stay inactive
            // otherwise.
            sessionStarted = true;
        }
    }

    @Override
    public final void onStop(final Context ctx) {
        super.onStop(ctx);

        if(isFlurryEnabled() && sessionStarted) {
            DeviceInfoModule.getLogger().info("Flurry end session");
            FlurryAgent.onEndSession(ctx);
            sessionStarted = false;
        }

    }

    private final String getFlurryId() {
        if(flurryId == null) {
            flurryId = ServiceManager.getInstance()
                                         .getConfigModule()
                                         .getProperties()
                                         .getProperty("flurry.id");
        }
        return flurryId;
    }

    private static boolean isFlurryEnabled() {
        AppProperties props = ServiceManager.getInstance().getConfigModule().getProperties();
        // False while properties are null, for example after ConfigModule.release.
        return props != null ? props.getBooleanProperty("flurry.enabled") : false;
    }
}
