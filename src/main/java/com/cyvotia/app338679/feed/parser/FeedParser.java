/*
 * A parser built with neither a reader nor a downloader.
 */
package com.cyvotia.app338679.feed.parser;

public final class FeedParser extends AbstractFeedParser {

	protected FeedParser() {
		super(null, null);
	}

}
