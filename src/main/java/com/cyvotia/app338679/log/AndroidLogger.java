/*
 * Logger writing to android.util.Log under one fixed tag. Each call logs only when the level is at
 * or below that call's threshold. For example, at level 3 debug and info are dropped while warn
 * and error pass.
 */
package com.cyvotia.app338679.log;

import android.util.Log;

public final class AndroidLogger extends Logger {
   /**
    * Tag passed to every android.util.Log call.
    */
   private final static String APP_NAME = "Brightline";

   // Levels: 1 debug, 2 info, 3 warn, 4 error.
   private int level = 1;

   @Override
   public final boolean isDebug() {
      // True only at level 1 or below.
      return level <= 1;
   }

   @Override
   public final void debug(String message) {
      if (level <= 1) {
         Log.d(APP_NAME, message);
      }
   }

   @Override
   public final void error(String message) {
      if (level <= 4) {
         Log.e(APP_NAME, message);
      }
   }

   @Override
   public final void errorWithCause(String message, Throwable cause) {
      if (level <= 4) {
         Log.e(APP_NAME, message, cause);
      }
   }

   @Override
   public final void info(String message) {
      if (level <= 2) {
         Log.i(APP_NAME, message);
      }
   }

   @Override
   public final void warn(String message) {
      if (level <= 3) {
         Log.w(APP_NAME, message);
      }
   }

   @Override
   public final void warnWithCause(String message, Throwable cause) {
      if (level <= 3) {
         Log.w(APP_NAME, message, cause);
      }
   }

   /**
    * Restores level 1, the starting value, under which every method logs.
    */
   public final void reset() {
      level = 1;
   }
}
