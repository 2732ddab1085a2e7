/*
 * Routes android.os.Message objects for feed and album screens to handlers chosen by the message's
 * what code. initialize builds one feed adapter and one album adapter and registers seven
 * handlers. Codes 10001 and 10003 hand loaded data to an adapter together with its view id, and
 * 10004 and 10005 refresh those same adapters. 10006 to 10008 go to handlers that take no adapter.
 * dispatch reports whether any handler took the message.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.album.ThumbnailAdapter;
import com.cyvotia.app338679.album.callback.ContextCallback;
import com.cyvotia.app338679.feed.DefaultFeedAdapter;
import com.cyvotia.app338679.feed.handler.AdapterRefreshHandler;
import com.cyvotia.app338679.feed.handler.ErrorMessageHandler;
import com.cyvotia.app338679.feed.handler.FeedLoadedHandler;
import com.cyvotia.app338679.feed.handler.NoConnectionHandler;
import com.cyvotia.app338679.feed.handler.ToastHandler;
import com.cyvotia.app338679.image.listener.ImageLoadListener;
import com.cyvotia.app338679.handler.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class FeedActionModule extends ServiceModule {

    /**
     * Integer code to handler. It is null until initialize, and then dispatch returns false for
     * every message.
     */
    private Map handlers;

    @Override
    protected final boolean initialize(final Context ctx) {
        handlers = new TreeMap();
        ImageLoadListener ill = new ImageLoadListener(ctx);
        ContextCallback cc = new ContextCallback(ctx);
        DefaultFeedAdapter feedAdapter = new DefaultFeedAdapter(ctx, ill);
        ThumbnailAdapter albumAdapter = new ThumbnailAdapter(ctx, cc);
        // 10001 and 10004 share feedAdapter, and 10003 and 10005 share albumAdapter, so a refresh
        // acts on the adapter that the load filled.
        handlers.put(Integer.valueOf(10001), new FeedLoadedHandler(feedAdapter, R.id.feedview));
        handlers.put(Integer.valueOf(10003), new FeedLoadedHandler(albumAdapter, R.id.albumview));
        handlers.put(Integer.valueOf(10004), new AdapterRefreshHandler(feedAdapter));
        handlers.put(Integer.valueOf(10005), new AdapterRefreshHandler(albumAdapter));
        handlers.put(Integer.valueOf(10006), new ErrorMessageHandler());
        handlers.put(Integer.valueOf(10007), new ToastHandler()); 
        handlers.put(Integer.valueOf(10008), new NoConnectionHandler());
        return true;
    }

    /**
     * Returns true only when a handler exists and was called. For example, what = 10002 has no
     * entry and returns false.
     */
    public final boolean dispatch(final BaseActivity activity, final Message message) {
        if (handlers != null) {
            MessageHandler handler = (MessageHandler) handlers.get(Integer.valueOf(message.what));
            if (handler != null) {
                handler.handle(activity, message);
                return true;
            }
        }
        return false;
    }
}
