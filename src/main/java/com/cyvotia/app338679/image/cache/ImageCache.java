/*
 * Image cache over LoadDataCache whose limits come from AppProperties. The constructor sets an
 * initial capacity of 1 and a max of 200, and init applies a TTL, a byte cap and a reap cycle.
 * Each ImageCacheRef passed through load is bound back to this cache, which lets the entry reach
 * the shared BitmapLoader when it fetches.
 */
package com.cyvotia.app338679.image.cache;

import android.content.Context;

import com.cyvotia.app338679.cache.CacheEntry;
import com.cyvotia.app338679.cache.task.LoadDataCache;
import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.image.loader.BitmapLoader;
import com.cyvotia.app338679.util.StorageUtil;

public final class ImageCache extends LoadDataCache {
  /**
   * Read by ImageCacheRef.doLoad; while it is null, entries report a failure status instead of
   * fetching.
   */
  private BitmapLoader bitmapLoader;

  public ImageCache(Context context) {
    super(context, AppProperties.getInstance().getIntProperty("image.cache.initialCapacity", 1),
        AppProperties.getInstance().getIntProperty("image.cache.maxCapacity", 200));
  }

  @Override
  public void init(Context context) {
    // The superclass is initialised before any limits are set.
    super.init(context);

    setDefaultTtl(AppProperties.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));

    // With external storage mounted, the SD-specific byte cap is read; otherwise the internal one
    // is. Both default to 5 * 1024 * 1024 = 5242880 bytes.
    if (StorageUtil.isExternalStorageMounted()) {
      setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
    } else {
      setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5 * 1024 * 1024));
    }

    setReapCycle(AppProperties.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
  }

  @Override
  public boolean load(Comparable key, CacheEntry entry) {
    // Keys must be String URLs and entries ImageCacheRef, or these casts throw ClassCastException.
    String url = (String) key;
    ImageCacheRef ref = (ImageCacheRef) entry;

    ref.setLoader(this);

    return super.load(url, ref);
  }

  public BitmapLoader getBitmapLoader() {
    return bitmapLoader;
  }

  public void setBitmapLoader(BitmapLoader bitmapLoader) {
    this.bitmapLoader = bitmapLoader;
  }
}
