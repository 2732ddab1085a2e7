/*
 * Turns feed-load events into Handler messages for the activity that started the load. onComplete
 * picks a code from the status and sends a bundle with the URL, section, view ids and status. On
 * success it also sends a 10099 text message with the section or feed title. onMessage sends text
 * as 10099, and onError sends the caller's error code with a described status. After cancel,
 * onComplete and onMessage send nothing.
 */
package com.cyvotia.app338679.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.cache.CacheErrors;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.listener.ResultListener;
import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.util.StringUtil;

public final class FeedLoadCallback implements ResultListener {

    /**
     * Set by cancel and never reset; checked only in onComplete and onMessage.
     */
    private boolean cancelled = false;
    private String url;
    private int viewId;
    /**
     * Always R.id.slider; FeedLoadedHandler looks up the refresh and progress controls inside this
     * view.
     */
    private int sectionViewId;
    private BaseActivity activity;
    private String section;
    private int successWhat;
    private int errorWhat;
    private boolean popEntryOnError;

    /**
     * No-op; this callback acts only through onComplete, onMessage and onError.
     */
    @Override
    public final void onResult(Object payload, Integer status) {
    }

    @Override
    public final void onComplete(Object payload, Integer status) {
        final Feed feed = (Feed) payload;
        if (cancelled) {
            return;
        }

        // Failures here post 10006 or 10008 whatever errorWhat was given; errorWhat is used only
        // by onError.
        int what = 10006;
        // The Integer is unboxed for ==. Worked: 0x10001110 masked gives 0x10000000, so it still
        // takes the failure branch below but posts 10008.
        if (status == 0x10001110) {
            what = 10008;
        }

        if ((status & 0x11000000) != 16777216) {
            DeviceInfoModule.getLogger().warn("Feed load failed with error [" +
                    CacheErrors.describe(status) + "]");

            // Only loads started with force drop their failed history entry.
            if (popEntryOnError) {
                ServiceManager.getInstance().getActionModule().popEntry();
            }
        } else {
            what = successWhat;
        }

        // FeedLoadedHandler and ErrorMessageHandler read these keys; "view" is the target view id
        // and "result" is the raw status.
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putString("section", section);
        params.putInt("view", viewId);
        params.putInt("section_view", sectionViewId);
        params.putInt("result", status);

        Message message = new Message();
        message.setData(params);
        message.what = what;
        activity.getHandler().sendMessage(message);

        // Sent after the result message, using the same 10099 text code as onMessage; the section
        // name wins unless it is empty, otherwise the feed title is used.
        if ((status & 0x11000000) == 16777216) {
            Bundle animationParams = new Bundle();
            animationParams.putString("text", !StringUtil.isEmpty(section) ? section : feed.getTitle());

            Message animationMessage = new Message();
            animationMessage.setData(animationParams);
            animationMessage.what = 10099;
            activity.getHandler().sendMessage(animationMessage);
        }
    }

    public FeedLoadCallback(BaseActivity context, String url, String section, int viewId, int successWhat, int errorWhat, boolean force) {
        activity = context;
        this.section = section;
        this.url = url;
        this.viewId = viewId;
        sectionViewId = R.id.slider;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
        popEntryOnError = force;
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onMessage(String text) {
        if (cancelled) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("text", text);
        Message message = new Message();
        message.setData(params);
        message.what = 10099;
        activity.getHandler().sendMessage(message);
    }

    @Override
    public final void onError(Exception cause, Integer status) {
        // The "Error" text goes through onMessage and is skipped once cancelled, but the
        // error-code message below is still sent.
        onMessage("Error");
        ErrorLogger.reportException(cause);

        final Message message = new Message();
        message.what = errorWhat;

        final Bundle params = new Bundle();
        // Both the described text and the raw status go in, so a handler can show either.
        params.putString("text", CacheErrors.describe(activity, status));
        params.putInt("result", status);
        message.setData(params);
        activity.getHandler().sendMessage(message);
    }
}
