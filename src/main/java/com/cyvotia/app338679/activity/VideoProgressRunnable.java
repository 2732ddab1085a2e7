package com.cyvotia.app338679.activity;

/**
 * Runnable used to hide the video controls when the hide timer fires
 */
final class VideoProgressRunnable implements Runnable 
{
	final VideoProgressTask parent;
	
	VideoProgressRunnable(VideoProgressTask parent)
	{
		this.parent = parent;
	}

	/**
	 * Runs on the UI thread, where the activity's progress views may be changed.
	 */
	@Override
	public final void run()
	{
		// Hide the controls
		parent.activity.hideControls();
	}
}
