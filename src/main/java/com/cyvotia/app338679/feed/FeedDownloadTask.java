/*
 * Downloads a feed off the UI thread through AsyncTask. doInBackground passes the first URL to
 * FeedLoader.downloadFeed and keeps the FeedResult in a field. onPostExecute then hands that
 * result's feed and status to the listener on the UI thread. The field is written in the
 * background step and read in the post step, so it relies on AsyncTask running those two in that
 * order.
 */
package com.cyvotia.app338679.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app338679.feed.parser.FeedResult;
import com.cyvotia.app338679.listener.ResultListener;

final class FeedDownloadTask extends AsyncTask {

    final FeedLoader owner;
    private FeedResult downloadResult;
    private ResultListener callback;
    private Context context;

    @Override
    protected final Object doInBackground(Object params[]) {
        // Only the first URL is used and any others are ignored; an empty array would throw
        // ArrayIndexOutOfBoundsException.
        String urls[] = (String[]) params;
        downloadResult = FeedLoader.downloadFeed(context, urls[0], callback);
        return downloadResult.getFeed();
    }

    @Override
    protected final void onPostExecute(Object feedObj) {
        if (callback != null) {
            // downloadResult cannot be null here because downloadFeed always returns a result
            // object. By this point the listener has already had onComplete or onError from the
            // worker thread, and onResult comes last.
            callback.onResult(feedObj, downloadResult.getStatus());
        }
    }

    public FeedDownloadTask(FeedLoader feedLoader, Context context, ResultListener callback) {
        super();
        owner = feedLoader;
        this.callback = callback;
        this.context = context;
    }
}
