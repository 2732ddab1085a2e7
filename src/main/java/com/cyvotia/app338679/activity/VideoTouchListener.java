/*
 * Touch listener that shows the video controls and schedules their hide timer on each press.
 */
package com.cyvotia.app338679.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener
{
	final VideoViewActivityNew activity;
	
	VideoTouchListener(VideoViewActivityNew activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			activity.showControls();
			activity.scheduleHideTask();
		}
		
		// Returning false leaves the event unconsumed, so the view still handles it.
		return false;
	}
}
