package com.cyvotia.app338679.activity;

import android.media.MediaPlayer;

import com.cyvotia.app338679.R;

/**
 * Listener called upon completion of a video to reset the icon
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
	final VideoViewActivityNew activity;
	
	VideoCompletionListener(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp)
	{
		// Rewinds to the start, so the next tap on play begins from the beginning.
		activity.videoView.seekTo(0);
		// Set the image back to play
		activity.playButton.setImageResource(R.drawable.play_icon);
	}
	
}
