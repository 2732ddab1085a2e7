package com.cyvotia.app338679.activity;

import android.widget.SeekBar;

/**
 * Seek bar listener for the video
 */
final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final VideoViewActivityNew activity;
	
	VideoSeekBarListener(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		// Stop the hide timer
		activity.cancelHideTask();
		
		if (activity.controlsVisible)
		{
			// Begin seeking
			if (activity.videoView.isPlaying())
			{
				// Progress updates stop during the drag so they do not move the thumb under the
				// user's finger.
				activity.bufferTracker.pauseTracking();
			}
		}
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// Seek to the new location
		if (activity.controlsVisible)
		{
			// The position is scaled to the duration: progress 250 of 1000 on a 60000 ms video
			// seeks to 15000 ms.
			int seek = (int)(((float)seekBar.getProgress() / seekBar.getMax()) * activity.videoView.getDuration());
			activity.videoView.seekTo(seek);
			
			// Resume the progress
			if (activity.videoView.isPlaying())
			{
				activity.bufferTracker.resumeTracking();
			}
			
			// Schedule the hide task again
			activity.scheduleHideTask();
		}
	}
}
