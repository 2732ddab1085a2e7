package com.cyvotia.app338679.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app338679.ui.CustomImageView;

/**
 * Open listener for the drawer
 */
final class SliderOpenListener implements SlidingDrawer.OnDrawerOpenListener
{
	final MainActivity activity;
	final CustomImageView sliderIcon;
	final Rect rect;
	
	SliderOpenListener(MainActivity activity, CustomImageView sliderIcon, Rect rect)
	{
		this.activity = activity;
		this.sliderIcon = sliderIcon;
		this.rect = rect;
	}
	
	/**
	 * Opening the drawer moves the handle, so the shared refresh rect used by the touch listener
	 * must be recomputed.
	 */
	@Override
	public final void onDrawerOpened()
	{
		// Recompute the refresh area for the opened drawer
		MainActivity.updateSliderIconRect(sliderIcon, rect);
	}
}
