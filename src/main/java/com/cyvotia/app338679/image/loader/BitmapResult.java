package com.cyvotia.app338679.image.loader;

import android.graphics.Bitmap;

import com.cyvotia.app338679.net.BaseStatus;

/**
 * A {@link Bitmap}-specific implementation of a download
 * {@link com.cyvotia.app338679.net.Status}.
 */
public final class BitmapResult extends BaseStatus {
    /**
     * Null until a decode succeeds; BitmapLoader sets it only for a non-null bitmap.
     */
    private Bitmap bitmap;
    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
