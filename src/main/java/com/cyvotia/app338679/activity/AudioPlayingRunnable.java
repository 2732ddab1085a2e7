package com.cyvotia.app338679.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvotia.app338679.R;

final class AudioPlayingRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioPlayingRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		if(owner.activity.audioPlayer.isPlaying()){
			
			final WebViewActivity activity = this.owner.activity;
			
			final View audioPlayer = activity.findViewById(R.id.audio_player);
			
			if(!activity.audioBarVisible){
				audioPlayer.getParent().bringChildToFront(audioPlayer);
				audioPlayer.setVisibility(View.VISIBLE);
	        	
	        	final Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
				anim.setFillAfter(true);
				audioPlayer.startAnimation(anim);
				
				activity.audioBarVisible = true;

				activity.audioPlayer.play();
			}
			
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.playView.setVisibility(View.GONE);
			this.owner.pauseView.setVisibility(View.VISIBLE);		
		}
	}
}
