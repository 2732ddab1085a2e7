/*
 * Run on the UI thread when the player is bound: if it is already playing, slides the audio bar
 * in, which also starts progress tracking, and shows the pause button; otherwise nothing changes.
 */
package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioPlayingRunnable implements Runnable {
	final AudioPlayerListener listener;
	
	AudioPlayingRunnable(AudioPlayerListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		if(listener.activity.audioPlayer.isPlaying()){
			
			final WebViewActivity activity = this.listener.activity;
			
			activity.showAudioBar();
			
			this.listener.progressBar.setVisibility(View.GONE);
			this.listener.playView.setVisibility(View.GONE);
			this.listener.pauseView.setVisibility(View.VISIBLE);		
		}
	}
}
