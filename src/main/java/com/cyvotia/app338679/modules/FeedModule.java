/*
 * Builds the feed pipeline: an HTTP and a URL downloader with a shared size cap, wrapped in a
 * FallbackDownloader; an XmlFeedParser that reads through it; and a FeedStore. Other code gets the
 * parser and store through the getters after initialize. release destroys the downloader.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;

import com.cyvotia.app338679.config.AppProperties;
import com.cyvotia.app338679.feed.FeedStore;
import com.cyvotia.app338679.feed.parser.XmlFeedParser;
import com.cyvotia.app338679.feed.parser.FeedReaderFactory;
import com.cyvotia.app338679.net.Downloader;
import com.cyvotia.app338679.net.FallbackDownloader;
import com.cyvotia.app338679.net.HttpDownloader;
import com.cyvotia.app338679.net.UrlDownloader;
import com.cyvotia.app338679.feedstore.FeedLoader;

import java.io.IOException;

/**
 * Manages feeds.
 * 
 */
public final class FeedModule extends ServiceModule {

    private FeedStore feedStore;
    private Downloader downloader;
    private XmlFeedParser parser;

    @Override
    protected final boolean initialize(final Context ctx) {

        HttpDownloader hd = new HttpDownloader(ctx);
        UrlDownloader ud = new UrlDownloader(ctx);
        // The cap defaults to 5242880 bytes when feed.provider.maxDataSizeBytes is unset. The URL
        // downloader copies it, so both paths share the limit.
        hd.setMaxSize(AppProperties.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5242880L));
        ud.setMaxSize(hd.getMaxSize());
        downloader = new FallbackDownloader(hd, ud);
        downloader.init(ctx);
        parser = new XmlFeedParser(new FeedReaderFactory(), downloader);
        // The FeedStore built here is the FeedLoader from the feedstore package.
        feedStore = new FeedLoader(ctx);
        return true;
    }

    public final FeedStore getFeedStore() {
        return feedStore;
    }

    public final XmlFeedParser getFeedParser() {
        return parser;
    }

    @Override
    protected final void release(Context ctx) throws IOException {
        if(downloader != null) {
            downloader.destroy(ctx);
        }
        super.release(ctx);
    }
}
