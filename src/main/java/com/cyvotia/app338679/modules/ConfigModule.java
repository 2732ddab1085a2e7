/*
 * Loads app properties and the app config, first from a bundled config.json asset. When
 * config.live.enabled is true, it then loads a remote copy located by the host and build id of the
 * bundled config. The remote parser gets its own fallback downloader and a maximum age from
 * config.max.life, and its result replaces the bundled config. Other modules read properties and
 * config through the getters, so this module must start before them. Both getters return null
 * after release.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.config.AssetConfigParser;
import com.cyvotia.app338679.config.RemoteConfigParser;
import com.cyvotia.app338679.net.FallbackDownloader;
import com.cyvotia.app338679.net.HttpDownloader;
import com.cyvotia.app338679.net.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

/**
 * Config module.
 * 
 */
public final class ConfigModule extends ServiceModule {

    private FallbackDownloader downloader;
    private AppConfig config;
    private AppProperties properties;

    /**
     * @see com.cyvotia.app338679.modules.ServiceModule#initialize(android.content.Context)
     */
    protected final synchronized boolean initialize(final Context ctx) throws IOException, JSONException {

        // Loads only when either value is missing, for example after release cleared both.
        if (config == null || properties == null) {
            properties = AppProperties.getInstance();
            properties.load(ctx);

            // load default config
            AssetConfigParser aParser = new AssetConfigParser("config.json");
            config = aParser.loadConfig(ctx);
            
            // load remote config
            if(properties.getBooleanProperty("config.live.enabled")) {

                // Host and build id come from the bundled config, so the remote copy is located by
                // the values that ship with the app.
                String host = config.getHost();
                String buildId = config.getBuildId();
                RemoteConfigParser remoteConfig = new RemoteConfigParser("config.json", host, buildId);
                remoteConfig.prepare(ctx);
                downloader = new FallbackDownloader(new HttpDownloader(ctx), new UrlDownloader(ctx));
                downloader.init(ctx);
                remoteConfig.setDownloader(downloader);
                // Passed as -1 when config.max.life is absent.
                remoteConfig.setMaxAgeMinutes(properties.getLongProperty("config.max.life", -1L));
                
                config = remoteConfig.loadConfig(ctx);
            }
        }
        
        return true;
    }

    /**
     * @see com.cyvotia.app338679.modules.ServiceModule#release(android.content.Context)
     */
    protected final void release(final Context ctx) {
        properties = null;
        config = null;
        // A downloader exists only when live config was enabled.
        if(downloader != null) {
            downloader.destroy(ctx);
        }
    }

    public final AppConfig getConfig() {
        return config;
    }

    public final AppProperties getProperties() {
        return properties;
    }
}
