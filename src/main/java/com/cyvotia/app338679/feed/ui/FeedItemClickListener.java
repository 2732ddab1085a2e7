/*
 * Opens WebViewActivity for a tapped feed row. It passes the adapter's label as the url extra and,
 * when a row entity exists, its url and title.
 */
package com.cyvotia.app338679.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app338679.activity.WebViewActivity;
import com.cyvotia.app338679.feed.DefaultFeedAdapter;
import com.cyvotia.app338679.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;

	public FeedItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The list's adapter must be a DefaultFeedAdapter, or the cast throws ClassCastException.
		DefaultFeedAdapter adapter = (DefaultFeedAdapter) parent.getAdapter();
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", adapter.getLabel());
		Entity entity = adapter.getFeed().get(position);
		// A null entity still starts the activity, with only the url extra set.
		if (entity != null) {
			intent.putExtra("entry_url", entity.getUrl());
			intent.putExtra("caption", entity.getTitle());
		}
		context.startActivity(intent);
	}
}
