/*
 * Base type for feed parsers. parse receives the requested url along with the stream, and
 * FeedReaderFactory stores that url as the feed's own.
 */
package com.cyvotia.app338679.feed;

import com.cyvotia.app338679.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implementations build a Feed from the given stream.
 */
public abstract class FeedReader {

    public abstract Feed parse(String url, InputStream in) throws SAXException, ParserConfigurationException;

}
