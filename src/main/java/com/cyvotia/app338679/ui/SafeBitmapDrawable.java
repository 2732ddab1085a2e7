/*
 * A BitmapDrawable that keeps its bitmap and skips drawing once that bitmap is null or recycled,
 * so a drawable whose bitmap was freed draws nothing.
 */
package com.cyvotia.app338679.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
	private Bitmap bmp;

	public SafeBitmapDrawable(Resources res, Bitmap bmp) {
		super(res, bmp);

		this.bmp = bmp;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bmp != null && !bmp.isRecycled()) {
			super.draw(canvas);
		}
	}

	public boolean isRecycled() {
		return (bmp == null || bmp.isRecycled());
	}

	public void recycle() {
		if (bmp != null)
			bmp.recycle();
	}
}
