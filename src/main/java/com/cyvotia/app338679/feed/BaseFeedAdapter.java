/*
 * Renders a list of feed entities into list rows, letting subclasses inflate the row, look up its
 * views and fill in its text, while this class handles row recycling and the entry image. For each
 * row getView binds the entity, then shows a cached image for its thumbnail or, failing that, its
 * full image. When neither is usable it asks the shared image cache to fetch the URLs, passing the
 * given listener. requestedUrls is shared by every row and keeps each URL from being requested
 * twice until reset clears it or a recycled bitmap is found. The enabled, paused, feed and label
 * fields are plain state kept for callers.
 */
package com.cyvotia.app338679.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.image.cache.ImageCacheRef;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.IntPair;
import com.cyvotia.app338679.util.StringUtil;
import com.cyvotia.app338679.ui.ViewHolder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class BaseFeedAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Raw list expected to hold Entity objects; while it is null the adapter reports no rows.
     */
    private List entries;
    private boolean enabled = true;
    private boolean paused = false;

    // a collection to store entry URIs which are already requested.
    // we use TreeSet to achive quick lookups
    private Set requestedUrls = null;
    /**
     * Passed to every image cache request made by getView.
     */
    private ResultListener listener;
    private LayoutInflater inflater;
    private Feed feed;
    private String label;

    public BaseFeedAdapter(Context context, ResultListener listener) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.requestedUrls = new TreeSet();
        this.context = context;
    }

    public final List getEntries() {
        return entries;
    }

    public final void setEntries(List feedEntries) {
        // Keeps the caller's list itself, so later changes to that list show up in the adapter.
        this.entries = feedEntries;
    }

    public int getCount() {
        return (entries == null) ? 0 : entries.size();
    }

    public Object getItem(int position) {
        // An index outside the list fails in List.get rather than returning null.
        return (entries == null) ? null : (Entity) entries.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place rather than the entry.
        return position;
    }

    public final void reset() {
        DeviceInfoModule.getLogger().info("Adapter reset");
        // Clearing the set lets the next getView calls request images again, including ones that
        // were rejected as too small.
        if (requestedUrls != null)
            this.requestedUrls.clear();
    }

    /**
     * render the specific feed entry item for this adapter
     *
     * @param position     position inside the adapter
     * @param convertView  element to reuse and render inside
     * @param parent       parent view
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reads the list with no null check, relying on getCount being 0 while entries is null.
        final Entity currentEntry = (Entity) entries.get(position);
        final ViewHolder holder;

        // A new row gets its holder stored as the view tag, so a recycled row must come from this
        // adapter for its tag to be a ViewHolder.
        if (convertView == null) {
            convertView = createView(inflater);

            holder = new ViewHolder();
            initHolder(convertView, holder);

            // The icon starts hidden and is shown below only when an image is found; findIcon must
            // return a view, since it is used at once.
            holder.imageView = findIcon(convertView);
            holder.imageView.setVisibility(View.GONE);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebinding points a recycled holder at the entry it now shows.
        holder.entry = currentEntry;
        // A failing bindEntity is reported, but the image step still runs and the row is still
        // returned.
        try {
            bindEntity(holder, currentEntry);
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }

        String thumbnailUrl = currentEntry.getThumbnailUrl();
        String imageUrl = currentEntry.getImageUrl();

        ImageCacheRef imageRef = null;

        if (!StringUtil.isBlankOrNull(thumbnailUrl)) {
            DeviceInfoModule.getLogger().debug("Feed entry has thumbnail [" + thumbnailUrl + "]");
            imageRef = loadImage(thumbnailUrl);
        }
        // The full image is tried only when the thumbnail gave no usable image: a cached thumbnail
        // whose dimensions sum to 90 is rejected by loadImage, so the image URL is tried next.
        if ((imageRef == null) && !StringUtil.isBlankOrNull(imageUrl)) {
            DeviceInfoModule.getLogger().debug("Feed entry has image [" + imageUrl + "]");
            imageRef = loadImage(imageUrl);
        }

        // Clearing first keeps a recycled row from showing the previous entry's picture while this
        // entry's image is still being fetched.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);

        if (imageRef != null) {
            // we already have image, show it
            holder.imageView.setImageDrawable(imageRef.getDrawable());
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            // no usable cached image: request the thumbnail and the image
            // unless they were requested already
            if (!StringUtil.isEmpty(thumbnailUrl) && !requestedUrls.contains(thumbnailUrl)) {
                DeviceInfoModule.getLogger().debug("No image for [" + thumbnailUrl + "]. Requesting...");
                // Recording the URL before the request stops later rebinds of the row, during
                // scrolling, from asking again while the fetch runs.
                requestedUrls.add(thumbnailUrl);
                ServiceManager.getInstance().getCacheModule().getImageCache().request(thumbnailUrl, listener);
            }
            if (!StringUtil.isEmpty(imageUrl) && !requestedUrls.contains(imageUrl)) {
                DeviceInfoModule.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
                requestedUrls.add(imageUrl);
                ServiceManager.getInstance().getCacheModule().getImageCache().request(imageUrl, listener);
            }

        }

        return convertView;
    }

    /**
     * Returns the cached entry for the URL, or null when there is none, its bitmap is recycled, or
     * it is too small.
     */
    private ImageCacheRef loadImage(String url) {
        ImageCacheRef imageRef = (ImageCacheRef) ServiceManager.getInstance().getCacheModule().getImageCache().get(url);
        boolean loaded = true;
        // A recycled bitmap counts as a miss and drops its URL from the requested set, so the miss
        // requests it again.
        if (imageRef != null && imageRef.getDrawable() != null && imageRef.getDrawable().isRecycled()) {
            requestedUrls.remove(url);
            loaded = false;
            imageRef = null;
        }

        if (loaded && imageRef != null) {
            IntPair dims = imageRef.getDimensions();
            // Too small means the two dimensions sum below 100: 60 and 30 give 90 and are
            // rejected, while 60 and 40 give 100 and pass. A rejected image keeps its URL in the
            // requested set, so getView does not ask for it again until reset.
            loaded = dims.first + dims.second >= 100;

            if (!loaded) {
                DeviceInfoModule.getLogger().debug(
                        "image is too small [" + (dims.first + dims.second) + "], ");
                imageRef = null;
            }
        }
        return imageRef;
    }

    public final synchronized boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Only subclasses may change the enabled flag; the setter and isEnabled both take the
     * adapter's lock.
     */
    protected final synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final synchronized void pause() {
        this.paused = true;
    }

    public final synchronized void resume() {
        this.paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Called once per newly created row, before initHolder and findIcon.
     */
    public abstract View createView(LayoutInflater inflater);

    /**
     * Fills the holder's view references for a new row; the holder is then kept as the row's tag.
     */
    public abstract void initHolder(View view, ViewHolder holder);

    /**
     * Called on every getView, for new and recycled rows alike, so it must set every view it
     * touches in each case.
     */
    public abstract void bindEntity(ViewHolder holder, Entity entry);

    /**
     * Must return the row's image view; getView hides it, clears it and sets its image.
     */
    public abstract ImageView findIcon(View convertView);
}
