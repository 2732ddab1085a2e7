package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioBufferingRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioBufferingRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.progressBar.setVisibility(View.GONE);
		this.owner.playView.setVisibility(View.GONE);
		this.owner.pauseView.setVisibility(View.VISIBLE);
	}
}
