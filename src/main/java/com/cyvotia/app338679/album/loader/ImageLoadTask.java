/*
 * Runs on an activity's message handler once an image download finishes. It looks the URL up in
 * the image cache. It shows the drawable and caption in flipper child 1, or switches to child 2
 * when no usable drawable exists. The drawable is kept so recycleCachedBitmap can free its pixels
 * later; call it only once the image view no longer draws the bitmap, since a recycled bitmap
 * cannot be drawn.
 */
package com.cyvotia.app338679.album.loader;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.handler.MessageHandler;
import com.cyvotia.app338679.image.cache.ImageCacheRef;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.ui.SafeBitmapDrawable;

public final class ImageLoadTask implements MessageHandler {

	/**
	 * This task's own drawable, so recycleCachedBitmap hits the one this task loaded.
	 */
	private SafeBitmapDrawable cachedDrawable;
	
	private ViewFlipper flipper;
	private ImageView imageView;
	/**
	 * May be null, in which case no caption is set.
	 */
	private TextView captionView;
	private String imageUrl;
	private String caption;
	
	
	public ImageLoadTask(ViewFlipper flipper, ImageView imageView, TextView captionView, String imageUrl, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.imageUrl = imageUrl;
		this.caption = caption;
	}

	
	@Override
	public final void handle(BaseActivity activity, Message msg) {		
		DeviceInfoModule.getLogger().info("Image [" + imageUrl + "] loaded");
		// The cache returns a plain Object keyed by image URL; null means the URL is not cached.
		ImageCacheRef cacheRef = (ImageCacheRef) ServiceManager.getInstance().getCacheModule().getImageCache().get(this.imageUrl);
		if (cacheRef != null) {
			cachedDrawable = cacheRef.loadDrawable(activity);
		}
		
		// flipper child 1 shows the image, child 2 the failure view
		int child = 2;
		// A drawable whose bitmap is already recycled counts as missing and leads to the failure
		// view.
		if (cachedDrawable != null && ! cachedDrawable.isRecycled()) {
			this.imageView.setImageDrawable(cachedDrawable);
			
			if (this.captionView != null) {
				this.captionView.setText(caption);
			}

			child = 1;
		} else {
			DeviceInfoModule.getLogger().warn("No valid reference for image [" + imageUrl + "]");
		}
		
		// Runs on both paths, so the flipper always leaves its loading state.
		this.flipper.setDisplayedChild(child);
	}

	
	/**
	 * Recycle frees the bitmap's native memory at once; System.gc only asks for a collection and
	 * does not guarantee one.
	 */
	public void recycleCachedBitmap() {
		if (this.cachedDrawable != null) {
			this.cachedDrawable.getBitmap().recycle();
			System.gc();
		}
	}
}
