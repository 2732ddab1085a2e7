/*
 * Shows each feed entry as an image thumbnail whose size comes from configuration and is scaled by
 * screen density. createView builds a centre-cropped ImageView with 5-pixel padding on every side.
 * findIcon returns that same view as the icon target. initHolder and bindEntity add nothing, so
 * all per-view setup happens in createView.
 */
package com.cyvotia.app338679.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.album.callback.ContextCallback;
import com.cyvotia.app338679.feed.BaseFeedAdapter;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.ui.ViewHolder;

public final class ThumbnailAdapter extends BaseFeedAdapter {

	/**
	 * Raw sizes with 64 as the fallback; the constructor turns them into pixels by multiplying by
	 * density.
	 */
	int thumbWidth  = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = ServiceManager.getInstance().getConfigModule().getProperties().getIntProperty("image.thumbnail.height", 64);
	
	
	public ThumbnailAdapter(Context context, ContextCallback contextCallback) {
		super(context, contextCallback);
		
		// Casting truncates the scaled size, e.g. density 1.5 gives 64 * 1.5 = 96, and density
		// 1.33 gives 85.12, which becomes 85.
		float density = ServiceManager.getInstance().getResourcesModule().getDisplayMetrics().density;
		thumbWidth = (int) (thumbWidth * density);
		thumbHeight = (int) (density * thumbHeight);
	}

	
	@Override
	public final View createView(LayoutInflater inflater) {
		ImageView view = new ImageView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setPadding(5, 5, 5, 5);

		return view;
	}

	
	@Override
	public final void initHolder(View view, ViewHolder holder) {
		// Nothing to do so far
	}
	
	
	@Override
	public final void bindEntity(ViewHolder holder, Entity entity) {
		// Nothing to do so far
	}

	
	@Override
	public final ImageView findIcon(View view) {
		// The cast holds only while createView returns the ImageView itself; wrapping it in a
		// layout would make this cast throw.
		return (ImageView) view;
	}

}
