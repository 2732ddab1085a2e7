package com.cyvotia.app338679.activity;

/**
 * Runnable used to update the progress/buffering bar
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
		// Update the progress
		parent.activity.updateProgress();
	}
}
