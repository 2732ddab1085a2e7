package com.cyvotia.app338679.activity;

import android.view.View;

/**
 * Pause listener for the audio toolbar
 */
final class WebViewAudioPauseListener implements View.OnClickListener
{
	/**
	 * Click handler that pauses the audio player, but only while the activity's audio bar is
	 * showing.
	 */
	final WebViewActivity activity;
	
	WebViewAudioPauseListener(WebViewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Clicks that arrive while the bar is hidden are ignored.
		if (activity.audioBarVisible)
		{
			// Pause the current audio job
			activity.audioPlayer.pause();
		}
	}
}
