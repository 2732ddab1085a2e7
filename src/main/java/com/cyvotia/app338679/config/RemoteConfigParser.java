/*
 * Loads the config from a cached file, a download, or the bundled asset, in that order of
 * preference. prepare builds the cache path and remote URL, and setDownloader must be called
 * before loadConfig. openStream uses the cached file only while it is younger than maxAgeMinutes.
 * Otherwise it downloads from remoteUrl, falling back to the asset on a failed status or any
 * exception. It records in fetched whether the download was used, and finishLoad then writes the
 * parsed JSON to the cache file.
 */
package com.cyvotia.app338679.config;

import android.content.Context;

import com.cyvotia.app338679.cache.CacheErrors;
import com.cyvotia.app338679.net.DownloadResult;
import com.cyvotia.app338679.net.Downloader;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigParser extends AssetConfigParser {

	/**
	 * At -1, the default, or 0, the cache is never read and every load tries a download.
	 */
	private long maxAgeMinutes = -1;
    private String cachePath;
    private String remoteUrl;
    private String buildId;
    private String baseUrl;
    private Downloader downloader;
    /**
     * Set by openStream and read by finishLoad in the same loadConfig call.
     */
    private boolean fetched;

    public RemoteConfigParser(String defaultConfigPath, String baseUrl, String buildId) {
    	super(defaultConfigPath);
        this.baseUrl = baseUrl;
        this.buildId = buildId;
    }
    
    
    @Override
    public final void prepare(Context context) {
    	super.prepare(context);
    	// The cache file sits in the app's files directory under the same relative path as the
    	// bundled asset.
    	this.cachePath = context.getFilesDir() + System.getProperty("file.separator") + getAssetPath();
    	// Falls back to the built-in path when AppProperties has no value or has not been loaded;
    	// the build id is appended to the end of the URL.
    	String configPath = AppProperties.getInstance().getPropertyOrDefault("config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=");
    	this.remoteUrl = this.baseUrl + configPath + this.buildId;
    }
    
    
	@Override
	public final InputStream openStream(Context context) throws IOException {
		InputStream result = null;
		// Reset first so a fallback stream is never written to the cache.
		this.fetched = false;
		try {
			DeviceInfoModule.getLogger().info("Checking local file path for config: " + this.cachePath);
			File cachedFile = new File(this.cachePath);
			// With maxAgeMinutes 30, the limit is 30 * 60 * 1000 = 1,800,000 ms; a file modified
			// 20 minutes ago is used, while one from 40 minutes ago triggers a download.
			if (cachedFile.exists() && this.maxAgeMinutes > 0 && (System.currentTimeMillis() - cachedFile.lastModified() < this.maxAgeMinutes * 60 * 1000)) {
				DeviceInfoModule.getLogger().info("Using local file path for config: " + this.cachePath);
				result = new FileInputStream(cachedFile);
			} else {
				DeviceInfoModule.getLogger().info("Checking remote file path for config: " + this.remoteUrl);
				// A missing downloader throws here, and the catch below falls back to the asset.
				DownloadResult downloadResult = this.downloader.fetch(this.remoteUrl, null);
				// success bit set and error bit clear
				if ((downloadResult.status & 0x11000000) == 0x01000000) {
					DeviceInfoModule.getLogger().info("Using remote file path for config: " + this.remoteUrl);
					result = downloadResult.stream;
					this.fetched = true;
				} else {
					DeviceInfoModule.getLogger().error("Live config download failed with result [" + CacheErrors.describe(downloadResult.status) + "], reverting to default");
					result = super.openStream(context);
				}
			}
		} catch (Exception e) {
			ErrorLogger.reportException(e);
			// If the asset itself cannot be opened, that IOException propagates out of openStream.
			result = super.openStream(context);
		}
		
		return result;
	}

	
	@Override
	public final void finishLoad(Context context, InputStream stream, JSONObject root) throws IOException {
		// Closes the stream before the cache write.
		super.finishLoad(context, stream, root);
		
		// Only a config fetched from the host is cached, so a cached copy keeps its age and the
		// bundled one is never cached.
		if (root != null && this.fetched) {
			FileOutputStream cachedStream = null;
			try {
				cachedStream = new FileOutputStream(this.cachePath);
				// Writes the re-serialised parsed JSON in the platform default charset, not the
				// raw downloaded bytes. root is non-null once parsing succeeds, so a download that
				// parses but fails later field checks is still written.
				cachedStream.write(root.toString().getBytes());
				cachedStream.flush();
			} finally {
				if (cachedStream != null) {
					cachedStream.close();
				}
			}
		}
	}

	
	public final void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	
	public final void setMaxAgeMinutes(long maxAgeMinutes) {
		this.maxAgeMinutes = maxAgeMinutes;
	}

}
