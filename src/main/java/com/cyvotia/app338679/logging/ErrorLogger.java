package com.cyvotia.app338679.logging;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.log.Logger;
import com.cyvotia.app338679.modules.DeviceInfoModule;

public final class ErrorLogger {

    /**
     * The Flurry module, when there is one, gets the error first; the stack trace is printed only
     * when no logger is available.
     */
    public static final void reportException(Throwable e) {
        if (ServiceManager.getInstance().getFlurryModule() != null) {
            ServiceManager.getInstance().getFlurryModule().reportException(e);
        }

        Logger logger = DeviceInfoModule.getLogger();
        if (logger != null) {
            logger.errorWithCause(e.getMessage(), e);
        } else {
            e.printStackTrace();
        }
    }

    public static final void logException(String message, Throwable t) {
        DeviceInfoModule.getLogger().warnWithCause(message, t);
    }

    /**
     * Logs at warn level and appends only the cause's message, not its stack trace.
     */
    public static final void logDebug(String message, Throwable t) {
        if (t != null) {
            DeviceInfoModule.getLogger().warn(message + ":" + t.getMessage());
        } else {
            DeviceInfoModule.getLogger().warn(message);
        }
    }

}
