package com.cyvotia.app338679.activity;

import com.cyvotia.app338679.R;

final class VideoStartRunnable implements Runnable
{
	final VideoBufferTracker tracker;
	
	VideoStartRunnable(VideoBufferTracker tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * Runs on the UI thread. It dismisses the buffering dialog and starts playback, then shows the
	 * controls, which hide again on a timer.
	 */
	@Override
	public final void run()
	{
		// And undo the "Buffering" message
		tracker.preparedListener.dialog.dismiss();
		
		// Start Playback
		tracker.preparedListener.activity.videoView.start();
		
		// Show the Controls
		tracker.preparedListener.activity.showControls();
		
		// Schedule the hide task
		tracker.preparedListener.activity.scheduleHideTask();
		
		// Change the icon
		tracker.preparedListener.activity.playButton.setImageResource(R.drawable.pause_icon);
	}
}
