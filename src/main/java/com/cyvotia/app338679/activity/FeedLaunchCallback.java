/*
 * Result listener that, once a result arrives, starts the stored intent and finishes the launching
 * activity with no transition animation; errors go to ErrorLogger, and the completion and message
 * callbacks do nothing.
 */
package com.cyvotia.app338679.activity;

import android.content.Intent;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.listener.ResultListener;

final class FeedLaunchCallback implements ResultListener
{
	final FeedLaunchActivity activity;
	final Intent intent;
	
	FeedLaunchCallback(FeedLaunchActivity activity, Intent intent)
	{
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public final void onResult(Object obj, Integer status)
	{
		// Send the intent
		activity.startActivity(intent);
		// The next screen is started before this one finishes, and overridePendingTransition must
		// come right after these calls to replace their animation.
		activity.finish();
		
		// Don't fade the activities
		activity.overridePendingTransition(0, 0);
	}
	
	@Override
	public final void onComplete(Object obj, Integer status)
	{
	}
	
	@Override
	public final void onMessage(String msg)
	{
	}
	
	@Override
	public final void onError(Exception e, Integer status)
	{
		ErrorLogger.reportException(e);
	}
}
