/*
 * ORMLite row for one feed with a generated id. The entry list lives only in memory, and get and
 * findByUrl search it by position or by url.
 */
package com.cyvotia.app338679.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One feed, stored by the URL it was requested from. Its entries are not a column: they are
 * linked through FeedEntity and filled by the reader or by FeedLoader.findEntriesForFeed.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {

	/**
	 * Generated on insert, so a Feed fresh from the parser has a null id until it is saved.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private String url;

	@DatabaseField
	private String title;

	@DatabaseField
	private String baseUrl;

	/**
	 * Only a setter; the parser leaves it null.
	 */
	@DatabaseField
	private Date lastUpdated;

	private List<Entity> entries = new ArrayList<Entity>();

	/**
	 * ORMLite needs a no-argument constructor to build rows.
	 */
	public Feed() {

	}

	public final Long getId() {
		return id;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The feed's own site link, used as the base URL of entry pages.
	 */
	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * Never null: an empty list until entries are set.
	 */
	public final List<Entity> getEntries() {
		return entries;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	/**
	 * Returns null when the position is outside the entries.
	 */
	public final Entity get(int position) {
		// Example: with 3 entries, get(3) and get(-1) return null and get(2) returns the last.
		return (position >= 0 && position < entries.size()) ? entries.get(position) : null;
	}

	/**
	 * Returns the entry with the given url, or null.
	 */
	public final Entity findByUrl(String url) {
		// Scans in list order and returns the first match. equals is called on each entry's url,
		// and entries from the parser always have one.
		for (Entity entry : entries) {
			if (entry.getUrl().equals(url)) {
				return entry;
			}
		}
		return null;
	}

}
