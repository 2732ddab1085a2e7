/*
 * Caches feeds keyed by URL string as CacheFeedRef entries and answers feed and entity lookups
 * from the feeds they hold. load links each entry back to this cache so it can reach the parser.
 * requestFeed wraps the caller's listener so it receives Feed objects. init reads TTL, capacity
 * and reap cycle from app properties.
 */
package com.cyvotia.app338679.feed.cache;

import android.content.Context;

import com.cyvotia.app338679.cache.CacheEntry;
import com.cyvotia.app338679.cache.task.LoadDataCache;
import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.feed.FeedStore;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.feed.parser.FeedParser;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.util.StorageUtil;

public final class FeedCache extends LoadDataCache implements FeedStore {

	private FeedParser parser;

	@Override
	public final boolean load(Comparable id, CacheEntry entry) {

		// The entry must be a CacheFeedRef and the id a String. The back-reference lets the
		// entry reach the parser.
		CacheFeedRef cacheFeedRef = (CacheFeedRef) entry;
		cacheFeedRef.setFeedCache(this);
		return super.load((String) id, cacheFeedRef);
	}

	@Override
	protected final boolean shouldSkipLoadChecks() {

		return true;
	}

	protected FeedCache() {
		super(null, 0, 0);
	}

	public final FeedParser getParser() {
		return parser;
	}

	@Override
	public final Feed findFeed(String url) {
		Feed feed = null;
		// Yields null when no entry exists or when the entry's feed was cleared by onRemove.
		CacheFeedRef cacheFeedRef = (CacheFeedRef) super.get(url);
		if (cacheFeedRef != null) {
			feed = cacheFeedRef.getFeed();
		}
		return feed;
	}

	@Override
	public final Feed findCachedFeed(String url) {

		return findFeed(url);
	}

	@Override
	public final Entity findEntity(String id, String url) {

		// The id is the cache key for the feed, and the url selects the entity inside it; a
		// missing feed gives null.
		Feed feed = findFeed(id);
		return feed == null ? null : feed.findByUrl(url);
	}

	@Override
	public final void requestFeed(String id, ResultListener listener) {
		super.request(id, new CacheCallbackAdapter(this, listener));
	}

	@Override
	public final void init(Context context) {
		super.init(context);
		
		// Falls back to -1 when the property is absent.
		setDefaultTtl(AppProperties.getInstance().getLongProperty("feed.cache.defaultTTL", -1L));
		// The capacity property depends on whether external storage is mounted, and both default
		// to 5242880 bytes (5 MiB).
		if (StorageUtil.isExternalStorageMounted()) {
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5242880L));
		} else {
			setMaxCapacityBytes(AppProperties.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5242880L));
		}
		setReapCycle(AppProperties.getInstance().getLongProperty("feed.cache.reapCycle", -1L));
	}
}
