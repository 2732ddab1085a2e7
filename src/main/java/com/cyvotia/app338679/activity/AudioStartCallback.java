package com.cyvotia.app338679.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.url.UrlHandler;

/**
 * Handle the audio setup for the web view
 */
final class AudioStartCallback implements UrlHandler
{
	final WebViewActivity activity;
	
	AudioStartCallback(WebViewActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The url argument is not used; the audio source is the entry's playable audio URL. With the
	 * same URL already playing, nothing is restarted; otherwise any old audio is stopped and the
	 * player starts again.
	 */
	@Override
	public final void handle(String url)
	{
		activity.showAudioBar();
		
		// Start the audio if we need to
		boolean same = false;
		boolean old = activity.audioPlayer.isPlaying();
		String oldUrl = activity.audioPlayer.getUrl();
		
		// With no previous URL, same stays false, so the player always starts.
		if (oldUrl != null)
		{
			// Check to see if the new URL is the same as the old one
			if (activity.entry.getPlayableAudioUrl().equals(oldUrl))
			{
				same = true;
			}
		}
		
		// If it's different, then try to kill the old one
		if (!same && old)
		{
			activity.audioPlayer.stop();
		}
		
		// Now check to see if we need a new player
		if (!old || !same)
		{
			// The bar shows only the buffering spinner until playback begins, so play and pause
			// cannot be tapped while loading.
			View audioBar = activity.findViewById(R.id.audio_player);
			
			ImageView playButton = (ImageView) audioBar.findViewById(R.id.audiobar_play);
			ImageView pauseButton = (ImageView) audioBar.findViewById(R.id.audiobar_pause);
			ProgressBar bufferBar = (ProgressBar) audioBar.findViewById(R.id.audiobar_spinner);
			
			// Turn on the buffering display
			bufferBar.setVisibility(View.VISIBLE);
			
			// Turn off the play/pause
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);

			// Reset the seek bar
			activity.audioSeekBar.setProgress(0);
			// Both the played and the buffered position start from zero for the new audio.
			activity.audioSeekBar.setSecondaryProgress(0);

			// Start the player
			activity.audioPlayer.start();
		}
	}
}
