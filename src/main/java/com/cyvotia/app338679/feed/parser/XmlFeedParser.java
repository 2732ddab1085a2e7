/*
 * A parser built from a given FeedReader and Downloader, adding nothing else.
 */
package com.cyvotia.app338679.feed.parser;

import com.cyvotia.app338679.net.Downloader;
import com.cyvotia.app338679.feed.FeedReader;

public final class XmlFeedParser extends AbstractFeedParser {

	public XmlFeedParser(FeedReader feedReader, Downloader downloader) {
		super(feedReader, downloader);
	}

}
