package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioLoadingRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioLoadingRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.progressBar.setVisibility(View.GONE);
		this.owner.playView.setVisibility(View.GONE);
		this.owner.pauseView.setVisibility(View.VISIBLE);
	}
}
