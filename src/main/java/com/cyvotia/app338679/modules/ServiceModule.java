package com.cyvotia.app338679.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Base service module.
 * 
 */
public abstract class ServiceModule implements ServiceLifecycle {

    /**
     * Becomes true only when initialize reports success.
     */
    boolean started = false;

    /**
     * @see com.cyvotia.app338679.modules.ServiceLifecycle#onCreate(android.content.Context)
     */
    public final void onCreate(final Context ctx) throws IOException, ClassNotFoundException, InstantiationException,
                                               IllegalAccessException, JSONException {
        // Repeated calls do nothing. initialize runs again only if the previous attempt returned
        // false or onDestroy was called.
        if (!started) {
            started = initialize(ctx);
        }
    }

    /**
     * @see com.cyvotia.app338679.modules.ServiceLifecycle#onDestroy(android.content.Context)
     */
    public final void onDestroy(final Context ctx) throws IOException {
        if (started) {
            // Cleared before release, so a release that throws still leaves the module stopped and
            // startable again.
            started = false;
            release(ctx);
        }
    }

    /**
     * @see com.cyvotia.app338679.modules.ServiceLifecycle#isEnabled()
     */
    public boolean isEnabled() {
        // Modules are enabled by default; override this to keep the manager from running one.
        return true;
    }

    /**
     * @see com.cyvotia.app338679.modules.ServiceLifecycle#onStart(android.content.Context)
     */
	public void onStart(Context ctx) throws IOException {
		//do nothing, subclasses may override
	}

    /**
     * @see com.cyvotia.app338679.modules.ServiceLifecycle#onStop(android.content.Context)
     */
	public void onStop(Context ctx) {
		//do nothing, subclasses may override
	}

    public void onPause(Context ctx) {
		//do nothing, subclasses may override
	}

    public void onResume(Context ctx) throws IOException {
		//do nothing, subclasses may override
	}

    /**
     * All implementations should initialize itself with the given context.
     * 
     * @param ctx  application context
     * @return boolean represents if the init was a success
     * @throws IOException
     * @throws ClassNotFoundException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws JSONException 
     */
    protected abstract boolean initialize(Context ctx) throws IOException, ClassNotFoundException, InstantiationException,
                                                      IllegalAccessException, JSONException;

    /**
     * Default no-op implementation. Subclasses can override to react to the release.
     * @throws IOException 
     */
    protected  void release(final Context ctx) throws IOException { }

}
