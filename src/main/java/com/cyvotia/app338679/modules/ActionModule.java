/*
 * Opens screens for a url, section and type request and keeps a back history of them. open records
 * the request on a HistoryStack and then dispatches by type. The two negative types start the
 * message-postage or PhoneGap activity, the two view ids load a feed or an album, and any other
 * value goes to the view manager. goBack pops the history and shows the popped entry again without
 * recording it; popEntry pops without showing anything. initialize must run before open, since
 * dispatch pushes onto the stack it creates.
 */
package com.cyvotia.app338679.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.history.HistoryEntry;
import com.cyvotia.app338679.history.HistoryStack;
import com.cyvotia.app338679.feed.FeedLoader;
import com.cyvotia.app338679.messagepostage.MessagePostageActivity;
import com.cyvotia.app338679.phonegap.PhoneGapTabActivity;

/**
 * Action manager responsible for launching actions based on URL, type and section triplets.
 * 
 */
public final class ActionModule extends ServiceModule {

    /**
     * Type that opens the PhoneGap view.
     */
    private static final int TYPE_SHOW_DISCOUNT_MESSAGE = -100;

    private static final int TYPE_SHOW_MESSAGEPOSTAGE = -101;

    /**
     * Request code used when the PhoneGap screen is started for a result.
     */
    public static final int TYPE_SHOW_DISCOUNT_MESSAGE_REQUEST = 100;

    /**
     * Null until initialize runs; goBack and popEntry return false until then.
     */
    private HistoryStack historyStack;
    /**
     * Entry last pushed or popped. Types that skip history leave it unchanged.
     */
    private HistoryEntry currentEntry;

    @Override
    protected final boolean initialize(final Context ctx) {
        historyStack = new HistoryStack();
        return true;
    }

    public final boolean goBack(final BaseActivity activity) {

        if (historyStack != null) {
            // The popped entry is dispatched with logEntry false, so going back does not push it a
            // second time.
            HistoryEntry entry = historyStack.pop();
            if (entry != null) {
                currentEntry = entry;
                dispatch(activity, entry.url, entry.section, entry.type, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves through history like goBack but only updates currentEntry; nothing is displayed.
     */
    public final boolean popEntry() {

        if (historyStack != null) {
            HistoryEntry entry = historyStack.pop();
            if (entry != null) {
                currentEntry = entry;
                return true;
            }
        }
        return false;
    }

    public final void open(final BaseActivity activity, final String url, final String section, final int type) {
        dispatch(activity, url, section, type, true);
    }

    private final void dispatch(final BaseActivity activity, final String url, final String section, final int type,
                          final boolean logEntry) {
        // The two activity types are never pushed, so goBack can never replay them.
        if (logEntry && type != ActionModule.TYPE_SHOW_MESSAGEPOSTAGE
                && type != ActionModule.TYPE_SHOW_DISCOUNT_MESSAGE) {
            currentEntry = historyStack.push(url, section, type);
        }

        switch (type) {
        case TYPE_SHOW_MESSAGEPOSTAGE:
            Intent intent = new Intent(activity, MessagePostageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("com.cyvotia.app338679.UiExtra.URL", url);
            activity.startActivity(intent);
            break;
        case TYPE_SHOW_DISCOUNT_MESSAGE:
            intent = new Intent(activity, PhoneGapTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle bundle = new Bundle();
            bundle.putString("section", section);
            bundle.putString("url", url);
            intent.putExtras(bundle);
            // The section picked on that screen comes back as the result (PhoneGapDismissListener).
            activity.startActivityForResult(intent, TYPE_SHOW_DISCOUNT_MESSAGE_REQUEST);
            break;
        case R.id.feedview:
            // logEntry is passed on so the loader can tell a call from open from a replay by
            // goBack.
            FeedLoader.getInstance().showFeed(activity, url, section, logEntry);
            break;
        case R.id.albumview:
            FeedLoader.showAlbum(activity, url, section, logEntry);
            break;
        // Any other type is handed to the view manager.
        default:
            ServiceManager.getInstance()
                              .getViewManager()
                              .showView(type);
        }

    }

    public final HistoryEntry getCurrentEntry() {
        return currentEntry;
    }
}
