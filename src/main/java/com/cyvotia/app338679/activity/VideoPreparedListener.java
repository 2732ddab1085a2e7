package com.cyvotia.app338679.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
	final VideoViewActivityNew activity;
	final SeekBar seekBar;
	final ProgressDialog dialog;
	
	VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog dialog)
	{
		this.activity = activity;
		this.seekBar = seekBar;
		this.dialog = dialog;
	}
	
	/**
	 * Each prepare creates a new buffer tracker and puts it in place of the one in
	 * activity.bufferTracker. The seek bar and dialog are held here for that tracker to use.
	 */
	@Override
	public final void onPrepared(MediaPlayer mp)
	{
		// set up the tracker
		activity.bufferTracker = new VideoBufferTracker(this, activity.videoView);
		
		// And start it up
		activity.bufferTracker.start();
	}
}
