package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioCompletedRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioCompletedRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.progressBar.setVisibility(View.GONE);
		this.owner.playView.setVisibility(View.GONE);
		this.owner.pauseView.setVisibility(View.VISIBLE);
		this.owner.activity.audioPlayer.startPlayback();
	}
}
