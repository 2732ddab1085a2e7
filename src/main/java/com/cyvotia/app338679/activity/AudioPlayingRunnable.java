package com.cyvotia.app338679.activity;

import android.view.View;

final class AudioPlayingRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioPlayingRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if(owner.activity.audioPlayer.isPlaying()){
			
			final WebViewActivity activity = this.owner.activity;
			
			activity.showAudioBar();
			
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.playView.setVisibility(View.GONE);
			this.owner.pauseView.setVisibility(View.VISIBLE);		
		}
	}
}
