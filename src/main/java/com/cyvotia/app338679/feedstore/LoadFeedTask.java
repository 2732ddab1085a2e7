/*
 * Loads one feed on a background thread. It first tries the local store, and it fetches remotely
 * only when nothing is stored and the network is up. The listener hears twice: onComplete from the
 * background thread, then onResult or onError on the main thread from onPostExecute. Errors raised
 * during the remote fetch reach this task through LoadTaskCallback, which sets the error field.
 */
package com.cyvotia.app338679.feedstore;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.feed.parser.FeedResult;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.util.NetworkUtils;

final class LoadFeedTask extends AsyncTask <String, Integer, Integer>
{
    final FeedLoader owner;
    ResultListener callback;
    /**
     * Set by the catch in loadFeedInBackground or by LoadTaskCallback.onError, and passed to
     * onError only when the status fails the bit check.
     */
    Exception error;
    private Feed feed;
    private Context context;

    public LoadFeedTask (FeedLoader owner, Context context, ResultListener callback)
    {
        super();
        this.owner = owner;
        this.callback = callback;
        this.context = context;
    }
    
    private final Integer loadFeedInBackground (String... urls)
    {
        // This value stays when the remote fetch returns null, and it fails the check in
        // onPostExecute because 0x10000001 masks to 0x10000000.
        Integer codeStatus = 268435457;
        FeedResult result = null;
        
        try
        {
            feed = FeedLoader.fetchFeed(urls[0], false);
            if (feed == null)
            {
                if (NetworkUtils.isNetworkAvailable(context))
                {
                    LoadTaskCallback loadTaskCallback = null;
    
                    if (callback != null)
                    {
                        // The wrapper exists only when there is a listener, so fetch messages and
                        // fetch errors are forwarded only then.
                        loadTaskCallback = new LoadTaskCallback(this);
                    }
    
                    result = com.cyvotia.app338679.feed.FeedLoader.getInstance().fetchFeed(context, urls[0], loadTaskCallback);
                    
                    if (result != null)
                    {
                        codeStatus = result.getStatus();
                    }
                }
                else
                {
                    codeStatus = 268439824;
                }
            }
            else
            {
                codeStatus = 16777216;
            }
            
            if (callback != null)
            {
                if (feed != null)
                {
                    // A stored feed reports 16777216, which is 0x01000000, the exact value
                    // onPostExecute tests for.
                    callback.onComplete(feed, 16777216);
                }
                else if (result != null)
                {
                    feed = result.getFeed();
                    if (feed != null)
                    {
                        callback.onComplete(feed, 16777216);
                    }
                    else if (error == null)
                    {
                        callback.onComplete(null, result.getStatus());
                    }
                }
                else
                {
                    callback.onComplete(null, codeStatus);
                }
            }
        }
        catch (Exception e)
        {
            // The exception is kept rather than thrown so it can reach onError on the main thread.
            // codeStatus keeps whatever value it had already reached.
            error = e;
        }
        
        return codeStatus;
    }

    @Override
    protected Integer doInBackground (String... urls)
    {
        return loadFeedInBackground(urls);
    }
    
    @Override
    protected void onPostExecute(Integer codeStatus)
    {
        // success bit set and error bit clear
        if ((codeStatus & 0x11000000) == 16777216)
        {
            if (callback != null)
            {
                if (feed != null)
                {
                    callback.onResult(feed, 16777216);
                }
                else
                {
                    // A passing status with no feed still reaches onResult, with 268435457 as its
                    // status.
                    callback.onResult(null, 268435457);
                }
            }
        }
        else if ((error != null) && (callback != null))
        {
            callback.onError(error, codeStatus);
        }
    }
}
