/*
 * Audio listener for the video screen that acts on a single event, binding, and leaves every
 * player event empty. It reaches the player through the activity's audioPlayer field.
 */
package com.cyvotia.app338679.activity;

import com.cyvotia.app338679.media.audio.AudioListener;

/**
 * Pauses any audio that is playing in the background once the video screen is bound to the audio
 * service. Player events are not shown on this screen.
 */
final class VideoAudioListener implements AudioListener
{
	final VideoViewActivityNew activity;
	
	VideoAudioListener(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onBound()
	{
		// Pause is sent only when audio is playing, so an idle or already paused player receives
		// no call.
		if (activity.audioPlayer.isPlaying())
		{
			activity.audioPlayer.pause();
		}
	}
	
	@Override
	public final void onPrepared()
	{
	}
	
	@Override
	public final void onStarted()
	{
	}
	
	@Override
	public final void onPaused()
	{
	}
	
	@Override
	public final void onResumed()
	{
	}
	
	@Override
	public final void onCompleted()
	{
	}
	
	@Override
	public final void onError(String error)
	{
	}
	
	@Override
	public final void onProgress(float progress)
	{
	}
	
	@Override
	public final void onBuffering(float buffering)
	{
	}
}
