package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioPausedRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioPausedRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.playView.setVisibility(View.VISIBLE);
		this.owner.pauseView.setVisibility(View.GONE);
	}
}
