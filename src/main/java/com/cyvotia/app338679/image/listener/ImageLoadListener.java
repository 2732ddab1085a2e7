/*
 * Result listener for image loads. Errors go to ErrorLogger, and completion posts message 10004 to
 * a BaseActivity's handler. Progress messages and intermediate results are ignored.
 */
package com.cyvotia.app338679.image.listener;

import android.content.Context;

import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;

public final class ImageLoadListener implements ResultListener {

    private Context context;

    public ImageLoadListener(Context context) {
      this.context = context;
    }

    @Override
    public final void onMessage(String message) {

    }

    @Override
    public final void onError(Exception e, Integer status) {
      ErrorLogger.reportException(e);
    }

    @Override
    public final void onComplete(Object loadedObject, Integer status) {
      // Contexts that are not a BaseActivity receive no completion signal.
      if (context instanceof BaseActivity) {
        ((BaseActivity)context).getHandler().sendEmptyMessage(10004);
      }
    }

    @Override
    public final void onResult(Object obj, Integer status) {

    }

 }
