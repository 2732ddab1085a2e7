/*
 * Ties list scrolling to a BaseFeedAdapter. While the list moves, the adapter is disabled. When
 * scrolling stops, the adapter is enabled again, and if a refresh was deferred in the meantime it
 * is resumed and redrawn once. AdapterRefreshHandler does the deferring by pausing a disabled
 * adapter instead of notifying it.
 */
package com.cyvotia.app338679.feed;

import android.widget.AbsListView;

public final class ScrollListener implements AbsListView.OnScrollListener {

    private BaseFeedAdapter adapter;

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle disables the adapter, so refreshes arriving mid-scroll are
        // paused instead of redrawn.
        if (scrollState != SCROLL_STATE_IDLE) {
            adapter.setEnabled(false);
        } else {
            adapter.setEnabled(true);

            // Only a refresh deferred during the scroll triggers a redraw; an idle transition with
            // nothing paused does not redraw.
            if (adapter.isPaused()) {
                adapter.resume();
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ScrollListener(BaseFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
