/*
 * Displays a loaded feed. It reads the URL and view ids from the message, switches the section's
 * controls from progress to refresh, then fetches the feed from the FeedStore by URL. The feed's
 * entries are bound to the shared adapter on the list view, and the handler switches to the
 * configured view. A new ScrollListener is attached each time so that scrolling defers adapter
 * refreshes. When the store has no feed for the URL, the handler logs it and shows the error view
 * instead.
 */
package com.cyvotia.app338679.feed.handler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.feed.BaseFeedAdapter;
import com.cyvotia.app338679.feed.ScrollListener;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.handler.MessageHandler;
import com.cyvotia.app338679.modules.DeviceInfoModule;

import java.util.List;

public final class FeedLoadedHandler implements MessageHandler {

    /**
     * One adapter is shared by every message this handler processes; each load replaces its feed
     * and entries.
     */
    private BaseFeedAdapter adapter;
    /**
     * A negative value skips view switching in both the found and the not-found branches.
     */
    private int viewId;
    private ScrollListener scrollListener;

    @Override
    public final void handle(BaseActivity activity, Message message) {
        final Bundle viewData = message.getData();

        final String url = viewData.getString("url");

        // Worked: a load started by showFeed sends R.id.feedview as "view" and R.id.slider as
        // "section_view".
        final int refId = viewData.getInt("view");
        final int sectionRefId = viewData.getInt("section_view");

        DeviceInfoModule.getLogger().info("Feed [" + url + "] loaded");

        // ******Feed's View******
        // get the listview
        AbsListView listView = (AbsListView) activity.findViewById(refId);
        
        final View sectionView = (View) activity.findViewById(sectionRefId);

        // Get the section refresh link
        final View sectionViewRefresh = sectionView.findViewById(R.id.slider_refresh);
        // The null checks let a section view work without these controls.
        if (sectionViewRefresh != null) {
            sectionViewRefresh.setVisibility(View.VISIBLE);
        }

        // Get the section progress link
        final View sectionViewProgress = sectionView.findViewById(R.id.slider_progress);
        if (sectionViewProgress != null) {
            sectionViewProgress.setVisibility(View.GONE);
        }

        // The bundle carries only identifiers, so the feed itself is read back from the store by
        // URL.
        final Feed feed = ServiceManager.getInstance().getFeedModule().getFeedStore().findFeed(url);
        // Replaced on every load; setOnScrollListener drops the previous listener.
        scrollListener = new ScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);

        if (feed != null) {
            adapter.setFeed(feed);
            // The label is set to the URL, not to the section name from the message.
            adapter.setLabel(url);

            List<com.cyvotia.app338679.feed.components.Entity> entities = feed.getEntries();
            // A null or empty entry list is only logged; the adapter still receives it below.
            if (entities == null || entities.size() == 0) {
                DeviceInfoModule.getLogger().warn("No entries for feed [" + url + "]");
            }

            // This will be our model for the listview
            adapter.setEntries(entities);
        
            // update the lists
            adapter.reset();
            adapter.notifyDataSetChanged();

            // set the adapter
            listView.setAdapter(adapter);

            if (viewId >= 0) {
                ServiceManager.getInstance().getViewManager().showView(viewId);
            }
        } else {
            DeviceInfoModule.getLogger().error("No reference for feed [" + url + "]");

            if (viewId >= 0) {
                ServiceManager.getInstance().getViewManager().showView(R.id.errorview);
            }
        }
    }

    public FeedLoadedHandler(BaseFeedAdapter adapter, int viewId) {
        this.adapter = adapter;
        this.viewId = viewId;
    }

}
