/*
 * Touch listener that refreshes the feed when a press lands inside the rectangle given at
 * construction.
 */
package com.cyvotia.app338679.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app338679.modules.DeviceInfoModule;

/**
 * Touch listener for the drawer refresh
 */
final class SliderTouchListener implements View.OnTouchListener
{
	final MainActivity activity;
	final Rect rect;
	
	SliderTouchListener(MainActivity activity, Rect rect)
	{
		this.activity = activity;
		this.rect = rect;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent e)
	{
		boolean ret = false;
		
		// Only ACTION_DOWN is checked, so one press triggers at most one refresh, however long the
		// finger moves.
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Check if this intersects the refresh control
			if (DeviceInfoModule.getLogger().isDebug())
			{
				DeviceInfoModule.getLogger().debug("Slider touch at [" + (int)e.getRawX() + "," + (int)e.getRawY() + "]");
			}

			// Raw coordinates are relative to the screen, so rect must be in screen coordinates
			// too; a press at (100, 900) counts only if rect spans that point.
			if (rect.contains((int)e.getRawX(), (int)e.getRawY()))
			{
				// Refresh the feed data
				if (DeviceInfoModule.getLogger().isDebug())
				{
					DeviceInfoModule.getLogger().debug("Refresh touched");
				}
				
				activity.refreshFeed();
				ret = true;
			}
		}
		
		// True consumes only a press inside rect; every other event falls through to the view.
		return ret;
	}
}
