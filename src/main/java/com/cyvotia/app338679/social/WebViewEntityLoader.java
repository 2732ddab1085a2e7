/*
 * Lets Socialize open entities that point into this app's cached feeds, where an entity's metadata
 * holds a feed url and its key an entry url. canLoad accepts an entity only when its feed is
 * cached and that feed has the entry. loadEntity starts WebViewActivity with the feed url, entry
 * url and display name as extras.
 */
package com.cyvotia.app338679.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.WebViewActivity;
import com.cyvotia.app338679.feed.FeedStore;
import com.cyvotia.app338679.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class WebViewEntityLoader implements SocializeEntityLoader {

	@Override
	public boolean canLoad(Context context, Entity entity) {
		boolean canLoad = false;
		if (!StringUtils.isEmpty(entity.getMetaData())) {
			FeedStore feedStore = ServiceManager.getInstance().getFeedModule().getFeedStore();
			Feed feed = feedStore.findCachedFeed(entity.getMetaData());

			if (feed != null) {
				// The entry is looked up under the cached feed's own url, not the raw metadata
				// string.
				if (feedStore.findEntity(feed.getUrl(), entity.getKey()) != null) {
					canLoad = true; 
				} 
			}
		}

		return canLoad;
	}

	@Override
	public void loadEntity(Activity activity, Entity entity) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		activity.startActivity(intent);
	}

}
