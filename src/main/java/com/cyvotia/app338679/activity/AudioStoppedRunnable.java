/*
 * Run on the UI thread when audio completes: shows the play button and hides pause, so the user
 * can start the audio again.
 */
package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioStoppedRunnable implements Runnable {
	final AudioPlayerListener listener;
	
	AudioStoppedRunnable(AudioPlayerListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		this.listener.playView.setVisibility(View.VISIBLE);
		this.listener.pauseView.setVisibility(View.GONE);	
	}
}
