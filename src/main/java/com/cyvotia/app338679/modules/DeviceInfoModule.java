/*
 * Holds the app logger and makes it reachable statically through the service manager; initialize
 * only resets it.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.log.AndroidLogger;
import com.cyvotia.app338679.log.Logger;

/**
 * Module holding the application logger.
 * 
 */
public final class DeviceInfoModule extends ServiceModule {


    private AndroidLogger logger = new AndroidLogger();

    /**
     * @see com.cyvotia.app338679.modules.ServiceModule#initialize(android.content.Context)
     */
    protected final boolean initialize(final Context ctx) {                                 
        if (logger != null) {
            logger.reset();
        }
        return true;
    }

    /**
     * Returns logging facility.
     * 
     * @return logger
     */
    public static final Logger getLogger() {
        // Looks the module up under LOGGER_ID on every call. A missing module gives a
        // NullPointerException and a module of another class gives a ClassCastException.
        return ((DeviceInfoModule) ServiceManager.getInstance().getModule(ServiceManager.LOGGER_ID)).logger;
    }
}
