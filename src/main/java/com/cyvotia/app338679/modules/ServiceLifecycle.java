package com.cyvotia.app338679.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Specifies the basic lifecycle of a service.
 * 
 */
public interface ServiceLifecycle {

    /**
     * Starts this service.
     *
     * @param ctx  application context
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws JSONException 
     */
    void onCreate(Context ctx) throws IOException, ClassNotFoundException, InstantiationException,
                                              IllegalAccessException, JSONException;

    /**
     * Stops this service.
     *
     * @param ctx  application context
     * @throws IOException
     */
    void onDestroy(Context ctx) throws IOException;

    /**
     * Returns whether the manager should run this module's lifecycle.
     *
     * return boolean
     */
    boolean isEnabled();

    /**
	 * @param context
	 * @throws IOException 
	 */
	void onStart(Context context) throws IOException;

	/**
	 * @param context
	 */
	void onStop(Context context);

	/**
	 * Pause and resume hooks. ServiceModule gives them empty defaults, so only modules with state
	 * to suspend override them.
	 */
	void onPause(Context context);

	void onResume(Context context) throws IOException;

}
