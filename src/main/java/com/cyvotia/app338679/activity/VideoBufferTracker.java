/*
 * Tracks video playback and buffering: progress sets the seek bar's primary progress, and buffer
 * updates set its secondary progress and either post a buffering message or mark the video
 * prepared and post the playback start.
 */
package com.cyvotia.app338679.activity;

import android.widget.VideoView;

import com.cyvotia.app338679.media.video.MediaBufferTracker;
import com.cyvotia.app338679.modules.DeviceInfoModule;

/**
 * Extension used to track video buffering and playing
 */
final class VideoBufferTracker extends MediaBufferTracker
{
	final VideoPreparedListener preparedListener;
	
	VideoBufferTracker(VideoPreparedListener preparedListener, VideoView videoView)
	{
		super(videoView);
		this.preparedListener = preparedListener;
	}
	
	@Override
	public final void onProgress(float p)
	{
		// Update the slider
		int progress = (int)(preparedListener.seekBar.getMax() * p);
		// Here p is a fraction: a max of 1000 and p of 0.25 give 250.
		preparedListener.seekBar.setProgress(progress);
	}
	
	@Override
	public final void onBufferUpdate(float p)
	{
		// Update the status
		DeviceInfoModule.getLogger().info("Video buffer at " + p);
		
		// Message branch when already prepared, or when bufferPercent is above zero and p is at
		// most 10; for example, unprepared with bufferPercent 5 and p 4 shows 40%.
		if (preparedListener.activity.videoPrepared || !(preparedListener.activity.bufferPercent <= 0 || p > 10.0f))
		{
			float percent = (p / 10.0f) * 100.0f;
			preparedListener.activity.runOnUiThread(new BufferingMessageRunnable(this, percent));
		}
		else
		{
			// We can start playback
			preparedListener.activity.markVideoPrepared();
			// markVideoPrepared runs first, so later updates take the message branch instead of
			// starting playback again.
			preparedListener.activity.runOnUiThread(new VideoStartRunnable(this));
		}
		
		// Update the slider
		int progress = (int)(preparedListener.seekBar.getMax() * (p / 100.0f));
		// Here p is on a 0 to 100 scale: a max of 1000 and p of 25 give 250.
		preparedListener.seekBar.setSecondaryProgress(progress);
	}
}
