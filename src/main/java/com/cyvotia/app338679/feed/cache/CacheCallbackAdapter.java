/*
 * Wraps a listener so that cache results, which arrive as CacheFeedRef entries, reach it as the
 * Feed they hold. Result and completion callbacks unwrap the entry first, while messages and
 * errors pass through unchanged.
 */
package com.cyvotia.app338679.feed.cache;

import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.listener.ResultListener;

final class CacheCallbackAdapter implements ResultListener {

	final FeedCache cache;
	final ResultListener callback;

	CacheCallbackAdapter(FeedCache feedCache, ResultListener resultListener) {
		cache = feedCache;
		callback = resultListener;
	}

	@Override
	public final void onResult(Object object, Integer status) {
		// An object that is not a CacheFeedRef throws ClassCastException here, and a ref whose
		// feed was cleared forwards null.
		CacheFeedRef cacheFeedRef = (CacheFeedRef) object;

		Feed feed = cacheFeedRef.getFeed();

		callback.onResult(feed, status);
	}

	@Override
	public final void onComplete(Object object, Integer status) {
		CacheFeedRef cacheFeedRef = (CacheFeedRef) object;
		Feed feed = cacheFeedRef.getFeed();
		callback.onComplete(feed, status);
	}

	@Override
	public final void onMessage(String message) {

		callback.onMessage(message);
	}

	@Override
	public final void onError(Exception exception, Integer status) {

		callback.onError(exception, status);
	}

}
