package com.cyvotia.app338679.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app338679.ui.CustomImageView;

/**
 * Close listener for the slider
 */
final class SliderCloseListener implements SlidingDrawer.OnDrawerCloseListener
{
	final MainActivity activity;
	final CustomImageView sliderIcon;
	final Rect rect;

	SliderCloseListener(MainActivity activity, CustomImageView sliderIcon, Rect rect)
	{
		this.activity = activity;
		this.sliderIcon = sliderIcon;
		this.rect = rect;
	}
	
	/**
	 * Closing the drawer moves the handle back, so the shared refresh rect is recomputed for its
	 * new place.
	 */
	@Override
	public final void onDrawerClosed()
	{
		// Recompute the refresh area for the closed drawer
		MainActivity.updateSliderIconRect(sliderIcon, rect);
	}
}
