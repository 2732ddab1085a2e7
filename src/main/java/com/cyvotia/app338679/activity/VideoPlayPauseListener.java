package com.cyvotia.app338679.activity;

import android.view.View;

import com.cyvotia.app338679.R;

/**
 * Listener used to deal with play/pause for the video
 */
final class VideoPlayPauseListener implements View.OnClickListener
{
	final VideoViewActivityNew activity;
	
	VideoPlayPauseListener(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		// Only toggle while the controls are showing and the video is ready
		if (activity.controlsVisible && activity.videoPrepared)
		{
			if (activity.videoView.isPlaying())
			{
				// Stop the video
				activity.videoView.pause();
				
				// Change the icon
				activity.playButton.setImageResource(R.drawable.play_icon);
			}
			else
			{
				// Start the video
				activity.videoView.start();
				
				// Change the icon
				activity.playButton.setImageResource(R.drawable.pause_icon);
			}
		}
	}
}
