/*
 * Serves feeds and entries from the local store and starts background loads for feeds. Lookups go
 * through the singleton loader of the feed package, and failures are reported and turned into null
 * results. requestFeed keeps at most one LoadFeedTask per instance: it cancels the previous task
 * before starting another, and cancelLoads clears it.
 */
package com.cyvotia.app338679.feedstore;

import android.content.Context;

import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.feed.FeedStore;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.sql.SQLException;

public final class FeedLoader implements FeedStore
{
    private Context context;
    private LoadFeedTask task;
    
    /**
     * Package-private and static so LoadFeedTask can call it on its background thread. It returns
     * null when no feed is stored for the URL. When cacheOnly is false, the found feed also gets
     * its entries attached.
     */
    static Feed fetchFeed (String feedUrl, boolean cacheOnly) throws SQLException
    {
        Feed feed = com.cyvotia.app338679.feed.FeedLoader.getInstance().findFeedByUrl(feedUrl);
        
        if (feed != null && !cacheOnly)
        {
            feed.setEntries(com.cyvotia.app338679.feed.FeedLoader.getInstance().findEntriesForFeed(feed));
        }
        
        return feed;
    }

    public FeedLoader (Context context)
    {
        this.context = context;
    }
    
    @Override
    public final Feed findFeed (String url)
    {
        Feed feed = null;
        
        try
        {
            feed = fetchFeed(url, false);
        }
        catch (Exception e)
        {
            // Any exception, not only SQLException, yields null, so callers cannot tell a missing
            // feed from a failed lookup.
            ErrorLogger.reportException(e);
        }
        
        return feed;
    }

    @Override
    public final Feed findCachedFeed (String url)
    {
        Feed feed = null;
        
        try
        {
            feed = fetchFeed(url, true);
        }
        catch (Exception e)
        {
            ErrorLogger.reportException(e);
        }
        
        return feed;
    }
    
    @Override
    public final Entity findEntity (String feedUrl, String entityUrl)
    {
        Entity entity = null;
        
        try
        {
            // The entity is looked up by its own URL alone; feedUrl plays no part.
            entity = com.cyvotia.app338679.feed.FeedLoader.getInstance().findEntityByUrl(entityUrl);
        }
        catch (SQLException e)
        {
            ErrorLogger.reportException(e);
        }
        
        return entity;
    }
    
    @Override
    public final void requestFeed (String url, ResultListener callback)
    {
        // cancel any previous request before issuing a new one
        if (task != null)
        {
            this.cancelLoads();
        }
        
        // A cancelled AsyncTask does not get onPostExecute, so only the new task delivers onResult
        // or onError to its listener.
        task = new LoadFeedTask(this, context, callback);
        task.execute(url);
    }
    
    @Override
    public final void cancelLoads()
    {
        if (task != null)
        {
            task.cancel(true);
            task = null;
        }
    }
}
