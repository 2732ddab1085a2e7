/*
 * Run on the UI thread once audio is prepared: gives the bar its playing look (spinner and play
 * hidden, pause shown), then asks the player to start playback.
 */
package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioCompletedRunnable implements Runnable {
	final AudioPlayerListener listener;
	
	AudioCompletedRunnable(AudioPlayerListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		this.listener.progressBar.setVisibility(View.GONE);
		this.listener.playView.setVisibility(View.GONE);
		this.listener.pauseView.setVisibility(View.VISIBLE);
		this.listener.activity.audioPlayer.startPlayback();
	}
}
