package com.cyvotia.app338679.activity;

/**
 * Runnable used to hide the video controls when the hide timer fires
 */
final class VideoProgressRunnable implements Runnable 
{
	final VideoProgressTask task;
	
	VideoProgressRunnable(VideoProgressTask task)
	{
		this.task = task;
	}

	/**
	 * Runs on the UI thread, where the activity's controls may be changed.
	 */
	@Override
	public final void run()
	{
		// Hide the controls
		task.activity.hideControls();
	}
}
