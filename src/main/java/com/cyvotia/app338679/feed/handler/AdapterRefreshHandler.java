/*
 * Handles adapter-refresh messages and ignores the message contents. An enabled adapter is redrawn
 * at once. An adapter that ScrollListener disabled mid-scroll is only marked paused, so it is
 * redrawn when scrolling stops.
 */
package com.cyvotia.app338679.feed.handler;

import android.os.Message;

import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.feed.BaseFeedAdapter;
import com.cyvotia.app338679.handler.MessageHandler;

public final class AdapterRefreshHandler implements MessageHandler {

    private BaseFeedAdapter adapter;

    @Override
    public final void handle(BaseActivity activity, Message message) {
        if (adapter.isEnabled()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.pause();
        }
    }

    public AdapterRefreshHandler(BaseFeedAdapter adapter) {
        this.adapter = adapter;
    }

}
