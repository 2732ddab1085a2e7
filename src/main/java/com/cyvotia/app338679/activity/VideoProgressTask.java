package com.cyvotia.app338679.activity;

import java.util.TimerTask;

/**
 * Timer task that runs on the Timer's own thread, so hiding the controls is passed to the UI
 * thread.
 */
final class VideoProgressTask extends TimerTask
{
	final VideoViewActivityNew activity;
	
	VideoProgressTask(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.runOnUiThread(new VideoProgressRunnable(this));
	}
}
