/*
 * Cache entry for one image URL, kept as a full image file plus a "_thumb" file next to it. Only
 * the scaled thumbnail stays in memory, and the entry counts as valid while that thumbnail is
 * unrecycled. doLoad fetches through the owning cache's BitmapLoader and writes both files.
 * getCacheStatus rebuilds the thumbnail from disk, and onRemove recycles it and can delete its
 * file.
 */
package com.cyvotia.app338679.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.cache.remote.RemoteCachePersistable;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.image.loader.BitmapResult;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.ui.SafeBitmapDrawable;
import com.cyvotia.app338679.util.BitmapUtil;
import com.cyvotia.app338679.util.IntPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A cache entry for images that manages saving/loading the image (and thumbnail) to
 * disk.
 */

public final class ImageCacheRef extends RemoteCachePersistable {
  /**
   * Must be set, by ImageCache.load or ImageCacheFactory.create, before doLoad runs.
   */
  private ImageCache loader;
  private Bitmap thumbnail;//scaled thumbnail of the loaded bitmap

  private SafeBitmapDrawable drawable;

  private int thumbnailWidth = 100;
  private int thumbnailHeight = 100;

  private IntPair dimensions;


  /**
   * Decodes the full image from disk each call, so it is not the cached thumbnail. Returns null
   * when the file is absent or decoding fails.
   */
  public SafeBitmapDrawable loadDrawable(Context context) {
      Bitmap bitmap = loadBitmapFromDisk(context);
      if(bitmap != null) {
          return new SafeBitmapDrawable(ServiceManager.getInstance().getResourcesModule().getResources(), bitmap);
      }
      return null;
  }

  /**
   * Built lazily from the thumbnail and kept until onRemove(); null while no thumbnail is loaded.
   */
  public SafeBitmapDrawable getDrawable(){
    if(drawable==null && thumbnail!=null)
      drawable = new SafeBitmapDrawable(ServiceManager.getInstance().getResourcesModule().getResources(), thumbnail);
    return drawable;
  }

  /**
   * IO and out-of-memory failures are reported and yield null. On success, dimensions are
   * refreshed to the full image's size.
   */
  private Bitmap loadBitmapFromDisk(Context context) {
    File f = getFile(context);
    Bitmap result = null;

    if(f.exists()) {
      try {
        DeviceInfoModule.getLogger().info("Loading image from disk");
        result = BitmapUtil.decodeFile(f);
        updateDimensions(result);
      } catch (IOException e) {
        ErrorLogger.reportException(e);
      } catch (OutOfMemoryError e) {
        ErrorLogger.reportException(e);
      }
    }
    return result;
  }

  /**
   * Only the thumbnail is written here; the full image is written by doLoad.
   */
  @Override
  public synchronized boolean save(Context context) throws IOException {
    return saveThumbnail(context);
  }

  /**
   * Path of the entry's own file with "_thumb" appended.
   */
  private File thumbnailFile(Context context) {
    return new File(getFile(context).getAbsolutePath() + "_thumb");
  }

  /**
   * Returns false when no thumbnail is held. An existing file is left untouched and still counts
   * as true.
   */
  private boolean saveThumbnail(Context context) throws IOException {
    if (thumbnail != null) {
      File thumb = thumbnailFile(context);
      if (!thumb.exists()) {
        OutputStream os = null;

        try {
          if (thumbnail == null) {
            DeviceInfoModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
            return false;
          }
          os = new FileOutputStream(thumb);
          thumbnail.compress(Bitmap.CompressFormat.PNG, 90, os);
        } finally {
          if (os != null)
            os.close();
        }
      }
      return true;
    }
    return false;
  }

  /**
   * An existing file is kept as is. A null image with no file yields false.
   */
  private boolean saveBitmap(Context context, Bitmap image) throws IOException {
    File file = getFile(context);
    if (!file.exists()) {
      if (image != null) {
        OutputStream os = null;

        try {
          os = new FileOutputStream(file);
          image.compress(Bitmap.CompressFormat.PNG, 90, os);
        } finally {
          if (os != null)
            os.close();
        }
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isCacheValid() {
    // Drawables built from a recycled thumbnail must not be used, so recycling makes the entry
    // invalid.
    return thumbnail != null && !thumbnail.isRecycled();
  }

  /**
   * The drawable wraps the thumbnail, so it is dropped once the thumbnail is recycled. With
   * forceDelete, the thumbnail file is also removed before the superclass onRemove.
   */
  @Override
  public synchronized boolean onRemove(Context context, boolean forceDelete) {
    if(thumbnail!=null) {
      thumbnail.recycle();
      thumbnail = null;
    }
    drawable = null;

    if(forceDelete) {
      File thumb = thumbnailFile(context);
      if (thumb.exists()) {
        thumb.delete();
      }
    }

    return super.onRemove(context, forceDelete);
  }

  @Override
  protected int getCacheStatus(Context context) {
    // Kept unless a branch below or a caught error replaces it.
    int status = 16777233;

    File thumb = thumbnailFile(context);

    Bitmap bitmap = null;

    // IOExceptions from loadBitmapFromDisk are caught inside it, so those reaching here come from
    // the thumbnail decode or save.
    try {
      bitmap = loadBitmapFromDisk(context);

      try {
        if(thumb.exists()) {
          //see if we have a thumbnail already made
          thumbnail = BitmapUtil.decodeFile(thumb);
        } else if (bitmap == null) {
          // Neither a thumbnail nor the image is on disk.
          status = 268435457;
        } else {
          //need to create a thumbnail
          thumbnail = BitmapUtil.scaleBitmap(bitmap, thumbnailWidth, thumbnailHeight);
          saveThumbnail(context);
        }
      } finally {
        // The full image is only needed to build the thumbnail, so it is freed in every case.
        if (bitmap != null) {
          bitmap.recycle();
        }
      }
    } catch (IOException e) {
      status = 268435473;
      ErrorLogger.reportException(e);
    } catch (OutOfMemoryError e) {
      status = 268435472;
      ErrorLogger.reportException(e);
    }
    return status;
  }

  @Override
  protected int doLoad(Context context, ResultListener listener) {
    int status;

    // The BitmapLoader returns the BitmapResult created by its createStatus, so the cast holds.
    if (loader.getBitmapLoader() != null) {
      DeviceInfoModule.getLogger().info("Loading image from provider");
      BitmapResult result = (BitmapResult)loader.getBitmapLoader().load(this, listener);
      Bitmap loadedBitmap = null;

      status = result.getStatus();

      // The loader's own status, such as a decode failure, is passed through unchanged.
      if (result.getBitmap() == null) {
        // No bitmap was loaded, so there is nothing to save.
        return status;
      }

      try {
        loadedBitmap = result.getBitmap();
        if (loadedBitmap != null) {
          updateDimensions(loadedBitmap);
          try {
            saveBitmap(context, loadedBitmap);
            // The thumbnail is scaled before the finally block recycles loadedBitmap, so only the
            // thumbnail remains held.
            this.thumbnail = BitmapUtil.scaleBitmap(loadedBitmap, thumbnailWidth, thumbnailHeight);// create the thumbnail
            saveThumbnail(context);
          } catch (IOException e) {
            // A problem writing to disk is reported as the status.
            status = 268435473;
            ErrorLogger.reportException(e);
          }
        }
      } finally {
        if (loadedBitmap != null) {
          loadedBitmap.recycle();
        }
      }
    } else {
      status = 268435713;
    }

    return status;

  }

  protected void setLoader(ImageCache loader) {
     this.loader = loader;
  }

  public void setThumbnailWidth(int width) {
      this.thumbnailWidth = width;
  }

  public void setThumbnailHeight(int height) {
      this.thumbnailHeight = height;
  }

  /**
   * The same IntPair is updated in place each time a full image is decoded or loaded.
   */
  public IntPair getDimensions() {
      if(dimensions == null)
        dimensions = new IntPair();
      return dimensions;
  }

  private void updateDimensions(Bitmap b) {
    if(b!=null) {
      if(dimensions == null)
        dimensions = new IntPair();

      dimensions.first = b.getWidth();
      dimensions.second = b.getHeight();
    }
  }
}
