/*
 * A Loader that turns a downloaded stream into a Feed with the injected FeedReader. createStatus
 * supplies a FeedResult and parse fills that object, so the status parse receives must come from
 * createStatus.
 */
package com.cyvotia.app338679.feed.parser;

import com.cyvotia.app338679.net.Downloader;
import com.cyvotia.app338679.feed.FeedReader;
import com.cyvotia.app338679.net.Loader;
import com.cyvotia.app338679.net.Status;
import com.cyvotia.app338679.net.UrlSource;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class AbstractFeedParser extends Loader {


	private FeedReader reader;

	public AbstractFeedParser(FeedReader feedReader, Downloader downloader) {
		super(downloader);
		reader = feedReader;
	}

	public final FeedReader getReader() {
		return reader;
	}

	@Override
	public final void parse(Status status, UrlSource urlSource, InputStream inputStream)
			throws SAXException, ParserConfigurationException {
		FeedResult feedStatus = (FeedResult) status;
		feedStatus.setFeed(reader.parse(urlSource.getUrl(), inputStream));
		// Set only after the reader returns, so a parse exception leaves this status unset.
		feedStatus.setStatus(0x01000001);
	}

	@Override
	public final Status createStatus() {
		return new FeedResult();
	}

}
