/*
 * Turns the audio client's playback events into UI changes on WebViewActivity. State changes are
 * wrapped in small Runnables and posted with runOnUiThread, because the held views may only be
 * touched on the UI thread. Progress and buffer levels go instead as messages to the activity's
 * handler, whose handleMessage writes them into the seek bar.
 */
package com.cyvotia.app338679.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.media.audio.AudioListener;

final class AudioPlayerListener implements AudioListener {
	final WebViewActivity activity;
	final ProgressBar progressBar;
	final ImageView playView;
	final ImageView pauseView;
	
	AudioPlayerListener(WebViewActivity activity, ProgressBar progressBar,
			ImageView playView, ImageView pauseView) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.playView = playView;
		this.pauseView = pauseView;	
	}
	
	@Override
	public final void onStarted() {
		this.activity.runOnUiThread(new AudioLoadingRunnable(this));
	}

	@Override
	public final void onResumed() {
		this.activity.runOnUiThread(new AudioBufferingRunnable(this));
	}

	@Override
	public final void onBound() {
		this.activity.runOnUiThread(new AudioPlayingRunnable(this));
	}

	@Override
	public final void onProgress(float percent) {
		// Skipped while the user drags the seek bar, so incoming updates do not move the thumb
		// under their finger.
		if(!this.activity.seeking){

			// Scales to the bar's range and rounds up: a max of 100 and a percent of 0.423 give
			// ceil(42.3) = 43.
			int secProgress = (int)(Math.ceil(this.activity.audioSeekBar.getMax() * percent));
			Message msg = Message.obtain();
			msg.what = 10001;
			msg.getData().putInt("progress", secProgress);
			this.activity.getHandler().sendMessage(msg);

		}
	}

	@Override
	public final void onPrepared() {
		this.activity.runOnUiThread(new AudioCompletedRunnable(this));
	}

	@Override
	public final void onPaused() {
		this.activity.runOnUiThread(new AudioPausedRunnable(this));
	}

	@Override
	public final void onError(String message) {
		ErrorLogger.reportException(new Exception(message));
		this.activity.runOnUiThread(new AudioErrorRunnable(this));
	}

	@Override
	public final void onBuffering(float percent) {

		// Same scaling as progress, but it is sent under the code that handleMessage applies as
		// secondary progress, and it is not suppressed while seeking.
		int buffer = (int)(Math.ceil(activity.audioSeekBar.getMax() * percent));
		Message msg = Message.obtain();
		msg.what = 10002;
		msg.getData().putInt("progress", buffer);
		this.activity.getHandler().sendMessage(msg);
	}


	@Override
	public final void onCompleted() {
		this.activity.runOnUiThread(new AudioStoppedRunnable(this));
	}

}
