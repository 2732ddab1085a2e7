/*
 * Runs one LoadRequest's entry load on an AsyncTask background thread, stores the result on the
 * entry and calls onComplete there, then delivers onResult on the main thread through
 * onPostExecute.
 */
package com.cyvotia.app338679.cache.task;

import android.os.AsyncTask;

import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;

public final class CacheLoadTask extends AsyncTask<LoadRequest, Integer, Integer> {
    private LoadRequest request;
    
    @Override
    protected final Integer doInBackground(LoadRequest... params) {
	return load(params);
    }

    @Override
    protected final void onPostExecute(Integer result) {
	if (request != null && request.getListener() != null) {
	    request.getListener().onResult(request.getTask(), result);
	}
    }

    private Integer load(LoadRequest... params) {
	try {
	    request = params[0];
	    LoadableCacheEntry task = request.getTask();
	    ResultListener listener = request.getListener();
	    Integer result = task.load(request.getContext(), listener);
	    task.setResult(result);
	    if (listener != null) {
		listener.onComplete(task, result);
	    }
	    return result;
	} catch (Exception ex) {
	    ErrorLogger.reportException(ex);
	}
	// On an exception the entry's result is left unchanged and onComplete is skipped, but onResult
	// still gets 268435712 if the request was read.
	return 268435712;
    }
}
