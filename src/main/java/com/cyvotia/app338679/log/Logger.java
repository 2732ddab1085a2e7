/*
 * Logging contract with four severities, cause-carrying variants for warn and error, and isDebug
 * reporting whether debug output is enabled.
 */
package com.cyvotia.app338679.log;

public abstract class Logger {
   public abstract void debug(String message);

   public abstract void info(String message);

   public abstract void warn(String message);

   public abstract void error(String message);

   public abstract void warnWithCause(String message, Throwable cause);


   public abstract void errorWithCause(String message, Throwable cause);

   public abstract boolean isDebug();
}
