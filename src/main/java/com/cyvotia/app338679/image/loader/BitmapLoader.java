package com.cyvotia.app338679.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app338679.net.Downloader;
import com.cyvotia.app338679.image.cache.ImageCacheRef;
import com.cyvotia.app338679.io.FullySkippingInputStream;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.net.Loader;
import com.cyvotia.app338679.net.Status;
import com.cyvotia.app338679.net.UrlSource;

import java.io.InputStream;

/**
 * Streaming loader for Bitmaps for use by the {@link Downloader}.
 */
public final class BitmapLoader extends Loader {
    public BitmapLoader(Downloader downloader) {
        super(downloader);
    }

    /**
     * status must be the BitmapResult made by createStatus, or the cast fails.
     */
    @Override
    public void parse(Status status, UrlSource source, InputStream in) {
        // Parse the input into the provided status. This has the side-effect of
        // modifying the result.
        BitmapResult bitmapResult = (BitmapResult) status;

        // source must be an ImageCacheRef. The match is case-insensitive, so "PHOTO.JPG" takes the
        // jpg path, while ".jpeg" URLs take the plain path.
        String url = ((ImageCacheRef) source).getUrl().toLowerCase();
        try {
            Bitmap bitmap;
            if (url.endsWith("jpg")) {
                // Jpg images are decoded through a stream whose skip() skips
                // the full requested amount.
                bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(in));
            } else {
                bitmap = BitmapFactory.decodeStream(in);
            }

            // decodeStream returns null for data it can't decode. That gets its own status, and no
            // bitmap is set.
            if (bitmap != null) {
                bitmapResult.setBitmap(bitmap);
                bitmapResult.setStatus(16777217);
            } else {
                bitmapResult.setStatus(268435457);
            }
        } catch (OutOfMemoryError e) {
            // Because we may run out of available memory during the decode, we
            // must catch that here and report it to our clients.
            ErrorLogger.reportException(e);
            bitmapResult.setStatus(268435472);
        }
    }

    @Override
    public Status createStatus() {
        // We return a BitmapResult because this Loader can load a Bitmap.
        return new BitmapResult();
    }
}
