/*
 * Contract for feed storage: lookups of feeds and entities by URL that return a value, a request
 * that reports to a ResultListener, and cancellation of pending requests.
 */
package com.cyvotia.app338679.feed;

import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.listener.ResultListener;

public interface FeedStore {

    public abstract Feed findFeed(String url);

    public abstract Feed findCachedFeed(String url);

    public abstract Entity findEntity(String feedUrl, String entityUrl);

    public abstract void requestFeed(String feedUrl, ResultListener handler);

    public abstract void cancelLoads();
}
