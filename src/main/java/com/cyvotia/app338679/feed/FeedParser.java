package com.cyvotia.app338679.feed;

import com.cyvotia.app338679.feed.components.Feed;

import java.io.InputStream;

/**
 * Implementations build a Feed from the given stream.
 */
public abstract class FeedParser {

    public abstract Feed parse(String s, InputStream inputstream);

}
