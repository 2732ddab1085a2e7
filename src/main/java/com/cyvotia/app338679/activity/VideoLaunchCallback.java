/*
 * URL handler that ignores the URL passed in and opens VideoViewActivityNew with the entity's
 * playable video URL in the url extra.
 */
package com.cyvotia.app338679.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.url.UrlHandler;

final class VideoLaunchCallback implements UrlHandler
{
	final WebViewActivity activity;
	private Entity entity;
	private Context context;

	public VideoLaunchCallback(WebViewActivity activity, Context context, Entity entity)
	{
		this.activity = activity;
		this.entity = entity;
		this.context = context;
	}
	
	@Override
	public final void handle(String url)
	{
		// Launch the video
		Intent videoIntent = new Intent(context, VideoViewActivityNew.class);
		// The URL comes from the entity fixed at construction, so each call launches the same
		// video.
		videoIntent.putExtra("url", entity.getPlayableVideoUrl());
		activity.startActivity(videoIntent);
	}
}
