package com.cyvotia.app338679.activity;

import android.view.View;

/**
 * Click listener that hides the audio bar while it is visible
 */
final class WebViewRefreshListener implements View.OnClickListener
{
	/**
	 * Click handler that hides the audio bar; it does nothing when the bar is already hidden.
	 */
	final WebViewActivity activity;
	
	WebViewRefreshListener(WebViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (activity.audioBarVisible)
		{
			// Remove the current audio stuff
			activity.hideAudioBar();
		}
	}
}
