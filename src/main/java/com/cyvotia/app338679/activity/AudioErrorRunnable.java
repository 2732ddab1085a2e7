/*
 * Run on the UI thread after an audio error: hides the loading spinner and shows an error dialog
 * with the audio error string, leaving the play and pause buttons as they were.
 */
package com.cyvotia.app338679.activity;

import android.view.View;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.util.ErrorDialog;

final class AudioErrorRunnable implements Runnable {
	final AudioPlayerListener listener;
	
	AudioErrorRunnable(AudioPlayerListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		this.listener.progressBar.setVisibility(View.GONE);
		
		ErrorDialog.show(this.listener.activity, this.listener.activity.getText(R.string.audio_error_message));
	}
}
