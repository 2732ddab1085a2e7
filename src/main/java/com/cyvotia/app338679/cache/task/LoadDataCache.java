/*
 * Answers each request from an entry's stored state or queues a background load through its
 * LoadTaskQueue, limiting entries not in the loaded state to maxAttempts tries. Listeners get
 * onComplete then onResult, synchronously when no load is queued and from CacheLoadTask otherwise.
 */
package com.cyvotia.app338679.cache.task;

import android.content.Context;

import com.cyvotia.app338679.cache.Cache;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.listener.ResultListener;

public class LoadDataCache extends Cache {
    private int maxAttempts;
    private LoadTaskQueue queue;

    public LoadDataCache(Context context, int initialCapacity, int maxEntries) {
	super(context, initialCapacity, maxEntries);
	// Default of five loads per entry while its result is not in the loaded state.
	maxAttempts = 5;
    }

    @Override
    public void init(Context context) {
	super.init(context);
	// Each init builds and starts a new queue, which request needs.
	queue = new LoadTaskQueue();
	queue.start();
    }

    public final void cancelLoads() {
	if (queue != null) {
	    queue.cancel();
	}
    }

    /**
     * listener must be non-null, and init must have run first. A missing entry reports
     * 268435457 with a null entry.
     */
    public final void request(Comparable key, ResultListener listener) {
	LoadableCacheEntry data = (LoadableCacheEntry) get(key);
	if (data != null) {
	    int result = data.getResult();
	    boolean doLoad = shouldSkipLoadChecks();
	    if (!doLoad) {
		// the bits under 0x11000000 hold the state; 16777216 means loaded
		doLoad = ((data.getResult() & 0x11000000) == 16777216);
		if (!doLoad) {
		    // maxAttempts of zero or less means no limit; otherwise an entry loads at most
		    // maxAttempts times.
		    if (maxAttempts <= 0 || data.getAttempts()<maxAttempts) {
			doLoad = true;
		    }
		    else {
			DeviceInfoModule.getLogger().info("Max attempts for ["+key+"] of ["+maxAttempts+"] exceeded");
		    }
		}
	    }
	    if (doLoad) {
	    	Context ctx = context;
	    	// A valid cache reports 16777232 without queueing or counting an attempt.
	    	if (data.isCacheValid()) {
	    		listener.onComplete(data, 16777232);
	    		listener.onResult(data, Integer.valueOf(16777232));
	    	} else {
	    		data.incrementAttempts();
	    		// A worker whose loop has ended would never poll, so a new one is started before
	    		// queueing.
	    		if (queue.isFinished()) {
	    			DeviceInfoModule.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
	    			queue.start();
	    		}
	    		queue.enqueue(new LoadRequest(data, listener, ctx));
	    	}
	    } else {
		listener.onComplete(data, result);
		listener.onResult(data, Integer.valueOf(result));
	    }
	} else {
	    listener.onComplete(null, 268435457);
	    listener.onResult(null, Integer.valueOf(268435457));
	}
    }

    /**
     * Subclasses return true to skip the loaded-state and attempt checks and go straight to the
     * validity check.
     */
    protected boolean shouldSkipLoadChecks() {
	return false;
    }

    public final void setMaxAttempts(int maxAttempts) {
	this.maxAttempts = maxAttempts;
    }
}
