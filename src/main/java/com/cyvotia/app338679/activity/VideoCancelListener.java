package com.cyvotia.app338679.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener
{
	final VideoViewActivityNew activity;
	
	VideoCancelListener(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Cancelling the dialog, for example with the back key, closes the video screen.
	 */
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// If the user cancels, then close things out
		activity.finish();
	}
}
