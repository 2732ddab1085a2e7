/*
 * Keeps a provider-loaded cache entry whose key and file name come from its url and whose status
 * is an int result. load asks the subclass for the cached status, calls doLoad only while
 * connected, and stamps lastLoadedTime when the outcome carries the 16777216 bits. getValues and
 * setValues carry url, result and load time as strings; attempts is not among them and restarts at
 * zero.
 */
package com.cyvotia.app338679.cache.remote;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.cache.store.AndroidCachePersistable;
import com.cyvotia.app338679.cache.task.LoadableCacheEntry;
import com.cyvotia.app338679.modules.ConnectionState;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.net.UrlSource;
import com.cyvotia.app338679.util.DigestUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements
	LoadableCacheEntry, UrlSource {

    protected String url;
    protected int result;
    protected int attempts;
    protected long lastLoadedTime;

    public RemoteCachePersistable() {
	super();
	// 17895697 is 0x1111111, which masks to 16777216 under 0x11000000, so LoadDataCache.request
	// lets a new entry load without the attempt limit applying.
	this.result = 17895697;
	this.attempts = 0;
	this.lastLoadedTime = -1L;
    }

    @Override
    public final Comparable getKey() {
	return url;
    }

    @Override
    public final String getUrl() {
	return url;
    }

    public final void setUrl(String url) {
	this.url = url;
    }

    @Override
    public final int getResult() {
	return result;
    }

    @Override
    public final void setResult(int result) {
	this.result = result;
    }

    @Override
    public final String getFileName() {
	// url must be set before getFile first runs, since getFile keeps the File it built even if url
	// changes later.
	return DigestUtil.md5Hex(url);
    }

    @Override
    public final void setValues(Map dataMap) {
	result = Integer.parseInt((String) dataMap.get("result"));
	lastLoadedTime = Long.parseLong((String) dataMap.get("lastTimeLoadedFromProvider"));
	url = (String) dataMap.get("url");
    }

    @Override
    public final Map getValues() {
	HashMap dataMap = new HashMap();
	dataMap.put("result", String.valueOf(result));
	dataMap.put("url", url);
	dataMap.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadedTime));
	return dataMap;
    }

    @Override
    public final int load(Context context, ResultListener listener) {
	int cacheStatus = getCacheStatus(context);
	// 268435456 in the state bits: nothing usable cached, load from provider
	if ((cacheStatus & 0x11000000) == 268435456) {
	    int result = loadWhenConnected(context, listener);
	    // A failed load keeps the old lastLoadedTime; the not-connected code 268439824 masks to
	    // 268435456, not 16777216.
	    if ((result & 0x11000000) == 16777216) {
		lastLoadedTime = System.currentTimeMillis();
	    }
	    return result;
	}
	// 256: cached copy has expired
	if (cacheStatus == 256) {
	    DeviceInfoModule.getLogger().info(url + " has expired, force load from provider...");
	    int result = loadWhenConnected(context, listener);
	    if ((result & 0x11000000) == 16777216) {
		lastLoadedTime = System.currentTimeMillis();
		cacheStatus = result;
	    }
	}
	// An expired entry whose reload fails still reports 256, and any other status returns without
	// loading.
	return cacheStatus;
    }

    private final int loadWhenConnected(Context context, ResultListener listener) {
	ConnectionState state = ServiceManager.getInstance().getConnectivityModule().getConnectionState();
	if (state.equals(ConnectionState.CONNECTED)) {
	    return doLoad(context, listener);
	}
	return 268439824;
    }

    @Override
    public final boolean load(Context context) {
	// Replaces FilePersistable's file read, so loadSafely on these entries reads nothing from
	// disk.
	return true;
    }

    @Override
    public final int getAttempts() {
	return attempts;
    }

    @Override
    public final void incrementAttempts() {
	attempts++;
    }

    protected abstract int doLoad(Context context, ResultListener listener);
    protected abstract int getCacheStatus(Context context);
}
