package com.cyvotia.app338679.activity;

import android.view.View;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.util.ErrorDialog;

final class AudioErrorRunnable implements Runnable {
	final AudioPlayerListener owner;
	
	AudioErrorRunnable(AudioPlayerListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		this.owner.progressBar.setVisibility(View.GONE);
		
		ErrorDialog.show(this.owner.activity, this.owner.activity.getText(R.string.audio_error_message));
	}
}
