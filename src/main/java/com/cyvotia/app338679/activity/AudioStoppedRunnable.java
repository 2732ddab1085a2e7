package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioStoppedRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioStoppedRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.playView.setVisibility(View.VISIBLE);
		this.owner.pauseView.setVisibility(View.GONE);	
	}
}
