/*
 * Animation listener that takes the audio bar out of the layout when its hide animation finishes;
 * start and repeat events are ignored.
 */
package com.cyvotia.app338679.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Removes the audio bar from the layout once its slide-up animation ends.
 */
final class AudioBarHideListener implements Animation.AnimationListener
{
	final WebViewActivity activity;
	final View bar;
	
	AudioBarHideListener(WebViewActivity activity, View bar)
	{
		this.activity = activity;
		this.bar = bar;
	}
	
	@Override
	public final void onAnimationStart(Animation a)
	{
	}
	
	@Override
	public final void onAnimationRepeat(Animation a)
	{
	}
	
	@Override
	public final void onAnimationEnd(Animation a)
	{
		// GONE rather than INVISIBLE, so the bar stops taking space as well as being drawn.
		bar.setVisibility(View.GONE);
	}
}
