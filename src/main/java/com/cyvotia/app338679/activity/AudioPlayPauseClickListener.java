/*
 * Play button handler for the audio bar: asks the player to start playback, but only while the bar
 * is shown, so taps on a hidden bar do nothing.
 */
package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioPlayPauseClickListener implements View.OnClickListener {
	final WebViewActivity activity;
	
	AudioPlayPauseClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(activity.audioBarVisible){
			activity.audioPlayer.startPlayback();
		}
	}
}
