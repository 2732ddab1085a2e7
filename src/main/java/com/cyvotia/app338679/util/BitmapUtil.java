/*
 * Scales bitmaps to a requested box adjusted for screen density and aspect ratio, and decodes
 * bitmap files from disk.
 */
package com.cyvotia.app338679.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app338679.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {

    /**
     * Resize the bitmap to the given width and height, adjusted for display density
     * and the bitmap's aspect ratio.
     * 
     * @return The scaled bitmap.
     */
    public final static Bitmap scaleBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        float scale = 1.0f;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Use the display density when display metrics are available
        if (ServiceManager.getInstance().getResourcesModule().getDisplayMetrics() != null) {
            scale = ServiceManager.getInstance().getResourcesModule().getDisplayMetrics().density;
            width = bitmap.getScaledWidth(ServiceManager.getInstance().getResourcesModule().getDisplayMetrics());
            height = bitmap.getScaledHeight(ServiceManager.getInstance().getResourcesModule().getDisplayMetrics());
        }
        screenWidth = (int) Math.ceil(screenWidth * scale);
        screenHeight = (int) Math.ceil(screenHeight * scale);
        // Only the width-to-height ratio matters below. A 400x200 bitmap with a 100x100 target at
        // density 2 gives a 200x200 box, ratio 2, height 200/2 = 100, so 200x100; a square bitmap
        // keeps the box unchanged.
        float ratio = (float) width / (float) height;
        if (width > height) {
            screenHeight = (int) ((float) screenHeight / ratio);
        }
        else if (height > width) {
            screenWidth = (int) ((float) screenWidth * ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
    }

    public static final Bitmap decodeFile(File f) throws IOException {
        InputStream in = null;
        try {
            // A missing file yields null; decodeStream also returns null for data it cannot
            // decode.
            if (!f.exists()) {
                return null;
            }
            in = new FileInputStream(f);
            return BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed even when decoding throws.
            if (null != in) {
                in.close();
            }
        }
    }

}
