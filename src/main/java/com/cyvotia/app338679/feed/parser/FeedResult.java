/*
 * A load status that also carries the parsed Feed, filled by AbstractFeedParser.parse.
 */
package com.cyvotia.app338679.feed.parser;

import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.net.BaseStatus;

public final class FeedResult extends BaseStatus {

	private Feed feed;

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

}
