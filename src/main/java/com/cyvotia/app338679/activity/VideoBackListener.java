package com.cyvotia.app338679.activity;

import android.view.View;

/**
 * Simple OnClickListener that triggers if the 'back' button is pressed
 */
final class VideoBackListener implements View.OnClickListener
{
	final VideoViewActivityNew activity;
	
	VideoBackListener(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Back button
		if (activity.controlsVisible)
		{
			activity.onBackPressed();
		}
	}
}
