/*
 * Builds an ImageCacheRef for a URL key. Each ref gets thumbnail bounds from AppProperties, 100 by
 * 100 by default, and is bound to the shared ImageCache.
 */
package com.cyvotia.app338679.image.cache;

import com.cyvotia.app338679.cache.CacheEntry;
import com.cyvotia.app338679.cache.CacheFactory;
import com.cyvotia.app338679.config.AppProperties;

public final class ImageCacheFactory implements CacheFactory {
  private ImageCache cache;
  
  public ImageCacheFactory(ImageCache cache) {
    this.cache = cache;
  }

  @Override
  public CacheEntry create(Comparable key) {
     String url = (String) key;
     ImageCacheRef ref = new ImageCacheRef();
     ref.setUrl(url);

     ref.setThumbnailWidth(AppProperties.getInstance().getIntProperty("image.thumbnail.width", 100));
     ref.setThumbnailHeight(AppProperties.getInstance().getIntProperty("image.thumbnail.height", 100));

     // Without this, doLoad could not reach the cache's BitmapLoader.
     ref.setLoader(cache);
     return ref;
   }
}
