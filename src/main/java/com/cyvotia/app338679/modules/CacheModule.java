/*
 * Sets up image downloading and caching, and keeps the cache across restarts. initialize wraps an
 * HTTP and a URL downloader, both capped at one size, in a FallbackDownloader and gives it to a
 * BitmapLoader and an ImageCache. It then restores the cache from a store named image.cache.
 * release saves the cache back through the same store and destroys the downloader. Pause and
 * resume are passed on to the image cache.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.cache.store.CacheDirStore;
import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.image.loader.BitmapLoader;
import com.cyvotia.app338679.image.cache.ImageCache;
import com.cyvotia.app338679.image.cache.ImageCacheFactory;
import com.cyvotia.app338679.net.Downloader;
import com.cyvotia.app338679.net.FallbackDownloader;
import com.cyvotia.app338679.net.HttpDownloader;
import com.cyvotia.app338679.net.UrlDownloader;

import java.io.IOException;

/**
 * Cache manager.
 * 
 */
public final class CacheModule extends ServiceModule {

    private BitmapLoader bitmapLoader;
    private ImageCache imageCache;
    private Downloader downloader;
    private CacheDirStore cacheStore;

    @Override
    protected final synchronized boolean initialize(final Context ctx) throws IOException, ClassNotFoundException,
                                                                IllegalAccessException, InstantiationException {

        HttpDownloader hd = new HttpDownloader(ctx);
        UrlDownloader ud = new UrlDownloader(ctx);
        
        // The cap comes from image.provider.maxDataSizeBytes, default 5242880 bytes (5 MiB). The
        // URL downloader copies it, so both paths share one limit.
        hd.setMaxSize(AppProperties.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5242880L));
        ud.setMaxSize(hd.getMaxSize());
        
        downloader = new FallbackDownloader(hd, ud);
        downloader.init(ctx);
        bitmapLoader = new BitmapLoader(downloader);
        imageCache = new ImageCache(ctx);
        imageCache.setBitmapLoader(bitmapLoader);
        imageCache.setCacheFactory(new ImageCacheFactory(imageCache));
        // Attempt limit defaults to 5 when image.cache.maxAttempts is unset.
        imageCache.setMaxAttempts(AppProperties.getInstance().getIntProperty("image.cache.maxAttempts", 5));
        imageCache.init(ctx);
        
        // load cache
        cacheStore = new CacheDirStore("image.cache");
        // Loading runs after init, into the fully configured cache.
        cacheStore.loadFromFile(ctx, imageCache);

        return true;
    }

    /**
     * onDestroy calls this only after a successful initialize, so cacheStore and downloader are
     * set here.
     */
    @Override
    protected final void release(final Context ctx) throws IOException {
        // save cache
        cacheStore.saveToFile(ctx, imageCache);
        downloader.destroy(ctx);
    }

	@Override
	public final void onPause(Context ctx) {
		// The null check covers lifecycle calls that arrive before initialize or after it failed.
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(ctx);
	}

	@Override
	public final void onResume(Context ctx) throws IOException {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(ctx);
	}

	public final ImageCache getImageCache() {
		return imageCache;
	}
}
