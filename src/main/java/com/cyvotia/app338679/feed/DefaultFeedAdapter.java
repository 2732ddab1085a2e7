/*
 * Concrete feed adapter that inflates the feed_entry row layout and fills it from an entity:
 * title, summary and author text, the publication date, and icons marking video, audio and a
 * location. Every view except the main icon is null-checked, so a layout may leave any of them
 * out. Text colors come from the theme in the app configuration read through ServiceManager, and
 * are applied both when a row is built and on each bind.
 */
package com.cyvotia.app338679.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.config.AppConfig;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.image.listener.ImageLoadListener;
import com.cyvotia.app338679.util.DateParser;
import com.cyvotia.app338679.util.StringUtil;
import com.cyvotia.app338679.ui.ViewHolder;

public final class DefaultFeedAdapter extends BaseFeedAdapter {

	@Override
	public final View createView(LayoutInflater inflater) {
		// Inflated without a parent; getView returns it and the list view attaches it.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	/**
	 * Unlike the other views this one is not null-checked, because the base adapter uses it
	 * directly.
	 */
	@Override
	public final ImageView findIcon(View convertView) {
		return (ImageView) convertView.findViewById(R.id.entryIcon);
	}

	public DefaultFeedAdapter(Context context, ImageLoadListener listener) {
		// The image listener is handed to the base class, which passes it to each image request.
		super(context, listener);
	}

	/**
	 * Runs once per new row, so the view lookups are done once and reused on every later bind.
	 */
	@Override
	public final void initHolder(final View convertView, final ViewHolder holder) {
		holder.row = (ViewGroup) convertView.findViewById(
				R.id.list_row);
		holder.title = (TextView) convertView
				.findViewById(R.id.entryTitle);
		holder.summary = (TextView) convertView
				.findViewById(R.id.entryDescription);
		holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
		holder.pubDate = (TextView) convertView.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView) convertView.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) convertView.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) convertView.findViewById(R.id.entryMovieIcon);

        if (holder.summary != null) {
            holder.summary.setTextColor(ServiceManager.getInstance().getConfigModule().getConfig().getTheme().getRowDescColor());
        }
        if (holder.title != null) {
            holder.title.setTextColor(ServiceManager.getInstance().getConfigModule().getConfig().getTheme().getRowTitleColor());
        }
        if (holder.pubDate != null) {
            // The date uses a fixed gray from resources rather than a theme color, and bindEntity
            // does not change it.
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
	}

	/**
	 * Each optional view is set in both branches, shown or hidden, so a recycled row never keeps
	 * the previous entry's icons or text.
	 */
	@Override
	public final void bindEntity(final ViewHolder holder, final Entity currentEntry) {
		String audioUrl = currentEntry.getPlayableAudioUrl();
		String videoUrl = currentEntry.getPlayableVideoUrl();
		// Only the latitude string decides whether the location icon shows.
		String geoPoint = currentEntry.getGeoPointLat();
		AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();

        // set visibility of icons
        if (holder.movieIcon != null) {
            if (!StringUtil.isBlankOrNull(videoUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }
        if (holder.audioIcon != null) {
            if (!StringUtil.isBlankOrNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }
        if (holder.geoIcon != null) {
            if (!StringUtil.isBlankOrNull(geoPoint)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        // set text fields
        if (holder.title != null) {
            holder.title.setText(currentEntry
                    .getTitle());
            // Colors are set again here because the config is read on each bind, so a changed
            // theme reaches rows built before it.
            holder.title.setTextColor(config.getTheme().getRowTitleColor());
        }
        if (holder.summary != null) {
            holder.summary.setText(currentEntry
                    .getSummary());
            holder.summary.setTextColor(config.getTheme().getRowDescColor());
        }
        if (holder.authorName != null) {
            if (!StringUtil.isBlankOrNull(currentEntry.getAuthorName())) {
                holder.authorName.setVisibility(View.VISIBLE);
                // The author line reuses the title color.
                holder.authorName.setTextColor(config.getTheme().getRowTitleColor());
                holder.authorName.setText(currentEntry.getAuthorName());
            } else {
                // A blank or null author hides the line instead of showing empty text.
                holder.authorName.setVisibility(View.GONE);
            }
        }
        if (holder.pubDate != null) {
            if (currentEntry.getPubdate()!=null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                // Formatted with the shared DateParser format; a null date hides the field.
                holder.pubDate.setText(DateParser.dateTimeFormat.format(currentEntry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
	}

}
