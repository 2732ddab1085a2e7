/*
 * URL handler that ignores the URL it gets and opens MapViewActivity for the entity fixed at
 * construction, passing its latitude, longitude and title as extras.
 */
package com.cyvotia.app338679.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.url.UrlHandler;

final class MapLaunchCallback implements UrlHandler
{
	final WebViewActivity activity;
	private Entity entity;
	private Context context;

	public MapLaunchCallback(WebViewActivity activity, Context context, Entity entity)
	{
		this.activity = activity;
		this.entity = entity;
		this.context = context;
	}
	
	@Override
	public final void handle(String url)
	{
		// Launch the map viewer
		Intent mapIntent = new Intent(context, MapViewActivity.class);
		// The lat, long and caption keys must match what the receiving activity reads; the intent
		// is built with the stored context but started through the WebViewActivity.
		mapIntent.putExtra("lat", entity.getGeoPointLat());
		mapIntent.putExtra("long", entity.getGeoPointLong());
		mapIntent.putExtra("caption", entity.getTitle());
		activity.startActivity(mapIntent);
	}
}
