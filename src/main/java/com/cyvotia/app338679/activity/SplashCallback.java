package com.cyvotia.app338679.activity;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.listener.ResultListener;

/**
 * Callback for the splash screen switch
 */
final class SplashCallback implements ResultListener
{
	/**
	 * Feed load listener that tells the splash activity to move on, unless the timer thread has
	 * already done so.
	 */
	final SplashActivity activity;
	boolean sent;
	
	SplashCallback(SplashActivity activity)
	{
		this.activity = activity;
		this.sent = false;
	}

	/**
	 * ResultListener implementation to send the notification over to the continuation code
	 */
	@Override
	public final synchronized void onResult(Object obj, Integer status)
	{
		// sent is checked and set under this callback's lock, here and by the splash timer before
		// it switches screens, so only one of the two paths moves to the next screen.
		if (!sent)
		{
			sent = true;
			activity.getHandler().sendEmptyMessage(10001);
		}
	}
	
	@Override
	public final void onComplete(Object obj, Integer status)
	{
	}
	
	@Override
	public final void onMessage(String msg)
	{
	}
	
	/**
	 * Errors are only reported; the timer thread still moves on once the delay runs out.
	 */
	@Override
	public final void onError(Exception e, Integer status)
	{
		ErrorLogger.reportException(e);
	}
}
