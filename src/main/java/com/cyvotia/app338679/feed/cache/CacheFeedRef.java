/*
 * Holds one cached feed in memory and fills it either from its cache file or through the owning
 * FeedCache's parser. getCacheStatus reads and parses the file, doLoad fetches through the parser,
 * and onRemove drops the in-memory feed. setFeedCache must run before either load path, because
 * both reach the parser through it.
 */
package com.cyvotia.app338679.feed.cache;

import android.content.Context;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.cache.remote.RemoteCachePersistable;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.feed.parser.FeedResult;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {

	private FeedCache feedCache;
	private Feed feed;

	public final Feed getFeed() {
		return feed;
	}

	@Override
	public final boolean isCacheValid() {
		// Validity depends only on a feed being held in memory, not on the file's age.
		return feed != null;
	}

	@Override
	public final boolean onRemove(final Context context, boolean hard) {
		feed = null;
		return super.onRemove(context, hard);
	}

	@Override
	public final boolean save(final Context context) {
		// Writes nothing and reports success.
		return true;
	}

	@Override
	protected final int getCacheStatus(final Context context) {
		int status;
		File cache = getFile(context);

		FileInputStream fis = null;
		DeviceInfoModule.getLogger().debug("Loading feed from [" + cache.getAbsolutePath() + "]");
		if (cache.exists()) {
			try {
				fis = new FileInputStream(cache);
				// The inherited url is passed with the file stream, so the reader parses the
				// cached bytes as that feed.
				feed = feedCache.getParser().getReader().parse(url, fis);

				// A feed with no entries gets the same status as a missing file.
				if (feed == null
						|| feed.getEntries() == null
						|| feed.getEntries().size() <= 0) {
					// nothing usable in the cached file
					status = 0x10000001;
				} else {
					status = 0x01000011;

					long maxCacheAge = ServiceManager.getInstance().getConfigModule().getProperties()
							.getLongProperty("feed.max.life", -1L);

					// a positive maximum age marks files older than it as expired
					if (maxCacheAge > 0) {
						long lastModified = cache.lastModified();
						// Example: with feed.max.life set to 3600000 and a file modified 7200000
						// ms ago, the difference exceeds the limit and the status becomes 0x100.
						// The default of -1 never expires a file.
						if (System.currentTimeMillis() - lastModified > maxCacheAge) {
							status = 0x100;
						}
					}
				}

			} catch (FileNotFoundException e) {
				ErrorLogger.reportException(e);
				status = 0x10000001;
			} catch (SAXException e) {
				ErrorLogger.reportException(e);
				status = 0x10000111;
			} catch (DOMException e) {
				ErrorLogger.reportException(e);
				status = 0x10000111;
			} catch (ParserConfigurationException e) {
				ErrorLogger.reportException(e);
				status = 0x10001011;
			} catch (IOException e) {
				ErrorLogger.reportException(e);
				status = 0x10000011;
			} catch (Exception e) {
				ErrorLogger.reportException(e);
				status = 0x10000100;
			} finally {
				// The stream is closed on every path, and a failed close is reported without
				// changing the status.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						ErrorLogger.reportException(e);
					}
				}
			}
		} else {
			DeviceInfoModule.getLogger().debug("File [" + cache.getAbsolutePath() + "] does not exist");
			status = 0x10000001;
		}
		return status;
	}

	@Override
	protected final int doLoad(Context context, ResultListener listener) {
		int status;

		if (feedCache.getParser() != null) {
			FeedResult feedStatus = (FeedResult) feedCache
					.getParser()
					.load(this, listener);

			// The parser's own status is kept when it returns no feed.
			status = feedStatus.getStatus();

			// When a feed comes back, its entries decide the status and override the parser's
			// value.
			if (feedStatus.getFeed() != null) {
				feed = feedStatus.getFeed();
				if (feed == null || feed.getEntries() == null
						|| feed.getEntries().size() <= 0) {
					status = 0x10000111;
				} else {
					status = 0x01000001;
				}
			}
		}else{
			// Without a parser nothing is fetched and this status is returned.
			status = 0x10000101;
		}

		return status;
	}

	protected final void setFeedCache(FeedCache feedCache) {
		this.feedCache = feedCache;
	}

}
