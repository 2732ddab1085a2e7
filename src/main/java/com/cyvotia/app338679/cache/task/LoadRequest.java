/*
 * Holds the entry to load, the listener to tell and the Context for the load, as handed to
 * CacheLoadTask; the no-argument constructor leaves all three null.
 */
package com.cyvotia.app338679.cache.task;

import android.content.Context;

import com.cyvotia.app338679.listener.ResultListener;

public final class LoadRequest {
    private Context context;
    private LoadableCacheEntry task;
    private ResultListener listener;

    public LoadRequest(final LoadableCacheEntry task, final ResultListener listener,
	    final Context context) {
	this();
	this.listener = listener;
	this.task = task;
	this.context = context;
    }

    public LoadRequest()  {
    }

    public final ResultListener getListener() {
	return listener;
    }

    public final LoadableCacheEntry getTask() {
	return task;
    }

    public final Context getContext() {
	return context;
    }
}
