/*
 * Ends a loading state: it hides the progress indicator, shows the refresh control, and then shows
 * the message's "text" value in an error dialog.
 */
package com.cyvotia.app338679.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.handler.MessageHandler;
import com.cyvotia.app338679.util.ErrorDialog;

public final class ToastHandler implements MessageHandler {

    @Override
    public final void handle(BaseActivity activity, Message message) {
        View sliderRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        sliderRefresh.setVisibility(View.VISIBLE);

        // A missing "text" key gives null, which is passed to the dialog as is.
        ErrorDialog.show(activity, message.getData().getString("text"));
    }

}
