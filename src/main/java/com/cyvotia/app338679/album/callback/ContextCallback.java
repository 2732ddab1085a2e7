/*
 * Like ActivityCallback, but it holds any Context and posts empty message 10005 on completion.
 * Errors go to ErrorLogger; results and messages are ignored.
 */
package com.cyvotia.app338679.album.callback;

import android.content.Context;

import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;

public final class ContextCallback implements ResultListener {

	private Context context;

	
	public ContextCallback(Context context) {
		this.context = context;
	}
	
	
	@Override
	public final void onResult(Object result, Integer flags) { }
	@Override
	public final void onComplete(Object result, Integer flags) {
		// A Context that is not a BaseActivity, such as an application context, completes silently
		// with no message posted.
		if (this.context instanceof BaseActivity) {
			((BaseActivity) this.context).getHandler().sendEmptyMessage(10005);
		}
	}
	@Override
	public final void onMessage(String msg) { }
	@Override
	public final void onError(Exception e, Integer flags) {
		ErrorLogger.reportException(e);
	}
	
}
