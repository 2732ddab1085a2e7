/*
 * Opens AlbumImageActivity for a tapped thumbnail. It passes the entry's feed URL, image URL and
 * title as intent extras.
 */
package com.cyvotia.app338679.album.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app338679.activity.AlbumImageActivity;
import com.cyvotia.app338679.album.ThumbnailAdapter;
import com.cyvotia.app338679.feed.components.Entity;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	
	
	public AlbumItemClickListener(Context context) {
		this.context = context;
	}
	
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Assumes the list's adapter is a ThumbnailAdapter and that list positions map one-to-one
		// onto getEntries; any other adapter makes this cast throw a ClassCastException.
		Entity entity = (Entity) ((ThumbnailAdapter) parent.getAdapter()).getEntries().get(position);
		
		Intent intent = new Intent(this.context, AlbumImageActivity.class);
		// The extra keys "feed_url", "url" and "caption" must match what AlbumImageActivity reads.
		intent.putExtra("feed_url", entity.getUrl());
		intent.putExtra("url", entity.getImageUrl());
		intent.putExtra("caption", entity.getTitle());
		
		this.context.startActivity(intent);
	}

}
