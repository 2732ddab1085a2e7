package com.cyvotia.app338679.activity;

import com.cyvotia.app338679.R;

final class VideoStartRunnable implements Runnable
{
	final VideoBufferTracker parent;
	
	VideoStartRunnable(VideoBufferTracker parent)
	{
		this.parent = parent;
	}

	/**
	 * Runs on the UI thread. It dismisses the buffering dialog and starts playback, then shows the
	 * controls, which hide again on a timer.
	 */
	@Override
	public final void run()
	{
		// And undo the "Buffering" message
		parent.parent.dialog.dismiss();
		
		// Start Playback
		parent.parent.activity.videoView.start();
		
		// Show the Controls
		parent.parent.activity.showControls();
		
		// Schedule the hide task
		parent.parent.activity.scheduleHideTask();
		
		// Change the icon
		parent.parent.activity.playButton.setImageResource(R.drawable.pause_icon);
	}
}
