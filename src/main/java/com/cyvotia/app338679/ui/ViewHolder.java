/*
 * Plain holder grouping a row view, its image and text views, the Entity shown and a url that
 * starts as an empty string rather than null.
 */
package com.cyvotia.app338679.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app338679.feed.components.Entity;

public final class ViewHolder {
    public Entity entry;

    public ViewGroup row;
    public ImageView imageView;
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView geoIcon;
    public TextView title;
    public TextView pubDate;
    public TextView authorName;
    public TextView summary;
    public String url = "";
}
