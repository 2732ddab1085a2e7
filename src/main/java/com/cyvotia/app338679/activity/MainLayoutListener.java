package com.cyvotia.app338679.activity;

import android.graphics.Rect;

import com.cyvotia.app338679.ui.CustomImageView;

/**
 * Handle delivery of the layout for the drawer handle
 */
final class MainLayoutListener implements CustomImageView.OnLayoutListener 
{
	final MainActivity activity;
	final CustomImageView sliderIcon;
	final Rect rect;
	
	MainLayoutListener(MainActivity activity, CustomImageView sliderIcon, Rect rect)
	{
		this.activity = activity;
		this.sliderIcon = sliderIcon;
		this.rect = rect;
	}

	/**
	 * The visibleRect argument is ignored; the shared rect is recomputed from the handle view
	 * itself, so the refresh touch area follows the new layout.
	 */
	@Override
	public final void onLayout(Rect visibleRect)
	{
		// The view has been laid out, recompute the refresh area
		MainActivity.updateSliderIconRect(sliderIcon, rect);
	}
	
}
