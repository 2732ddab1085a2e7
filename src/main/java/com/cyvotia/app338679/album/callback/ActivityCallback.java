/*
 * Reports load progress to a BaseActivity. A completed load posts empty message 10002 to the
 * activity's handler, and errors go to ErrorLogger. Partial results and text messages are ignored.
 */
package com.cyvotia.app338679.album.callback;

import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;

public final class ActivityCallback implements ResultListener {

	private BaseActivity activity;

	
	public ActivityCallback(BaseActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onResult(Object result, Integer flags) { }
	@Override
	public final void onComplete(Object result, Integer flags) {
		// Only the message code is sent, so the activity's handler must re-read any state it
		// needs.
		this.activity.getHandler().sendEmptyMessage(10002);
	}
	@Override
	public final void onMessage(String msg) { }
	@Override
	public final void onError(Exception e, Integer flags) {
		ErrorLogger.reportException(e);
	}

}
