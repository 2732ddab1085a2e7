/*
 * Run on the UI thread when audio resumes: hides the loading spinner and the play button and shows
 * pause, so the bar reads as playing.
 */
package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioBufferingRunnable implements Runnable {
	final AudioPlayerListener listener;
	
	AudioBufferingRunnable(AudioPlayerListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		this.listener.progressBar.setVisibility(View.GONE);
		this.listener.playView.setVisibility(View.GONE);
		this.listener.pauseView.setVisibility(View.VISIBLE);
	}
}
