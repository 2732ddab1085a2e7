/*
 * Animation listener that makes the media controls visible as soon as the fade-in starts, so they
 * show during the animation; the repeat and end callbacks do nothing.
 */
package com.cyvotia.app338679.activity;

import android.view.View;
import android.view.animation.Animation;

final class VideoFadeInListener implements Animation.AnimationListener
{
	final VideoViewActivityNew activity;
	final View view;
	
	VideoFadeInListener(VideoViewActivityNew activity, View mediaControls)
	{
		this.activity = activity;
		this.view = mediaControls;
	}
	
	@Override
	public final void onAnimationStart(Animation a)
	{
		// Show the controls
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onAnimationRepeat(Animation a)
	{
	}
	
	@Override
	public final void onAnimationEnd(Animation a)
	{
	}
}
