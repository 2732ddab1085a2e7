/*
 * Video error listener that dismisses the progress dialog and shows an error dialog with the video
 * error text.
 */
package com.cyvotia.app338679.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.util.ErrorDialog;

final class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener
{
	final VideoViewActivityNew activity;
	final ProgressDialog dialog;
	
	VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		dialog.dismiss();
		
		// Show an error and pass the error back
		ErrorDialog.show(activity, activity.getText(R.string.video_error_message));
		// Returning true marks the error as handled, so MediaPlayer does not go on to call its
		// completion listener.
		return true;
	}
	
}
