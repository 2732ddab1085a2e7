/*
 * Animation listener that hides the video screen's media controls when their fade-out ends; start
 * and repeat events are ignored.
 */
package com.cyvotia.app338679.activity;

import android.view.View;
import android.view.animation.Animation;

final class VideoFadeOutListener implements Animation.AnimationListener
{
	final VideoViewActivityNew activity;
	final View view;
	
	/**
	 * mediaControls is the view whose visibility changes when the animation ends.
	 */
	VideoFadeOutListener(VideoViewActivityNew activity, View mediaControls)
	{
		this.activity = activity;
		this.view = mediaControls;
	}
	
	@Override
	public final void onAnimationStart(Animation a)
	{
	}
	
	@Override
	public final void onAnimationRepeat(Animation a)
	{
	}
	
	/**
	 * The controls are removed once the fade ends, so taps reach the video again.
	 */
	@Override
	public final void onAnimationEnd(Animation a)
	{
		// Hide the controls
		view.setVisibility(View.GONE);
	}
}
