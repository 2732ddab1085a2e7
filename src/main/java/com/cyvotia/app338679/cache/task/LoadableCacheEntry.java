/*
 * Cache entry that loads itself for a listener and tracks an int result plus a count of load
 * attempts.
 */
package com.cyvotia.app338679.cache.task;

import android.content.Context;

import com.cyvotia.app338679.cache.CacheEntry;
import com.cyvotia.app338679.listener.ResultListener;

public interface LoadableCacheEntry extends CacheEntry {
	int load(Context context, ResultListener listener);
	void setResult(int result);
	boolean isCacheValid();
	int getAttempts();
	void incrementAttempts();
	int getResult();
}
