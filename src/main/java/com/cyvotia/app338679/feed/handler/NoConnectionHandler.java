/*
 * Shows the no-connection state. It writes the same fixed text into both the error and slider
 * labels and replaces the progress indicator with the refresh control. It then switches to the
 * error view with the view id and section from the message. Unlike ErrorMessageHandler, it reads
 * no status from the message.
 */
package com.cyvotia.app338679.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.ServiceManager;
import com.cyvotia.app338679.activity.BaseActivity;
import com.cyvotia.app338679.handler.MessageHandler;

public final class NoConnectionHandler implements MessageHandler {

    @Override
    public final void handle(BaseActivity activity, Message message) {
        final TextView sliderBar = (TextView) activity.findViewById(R.id.slider_text);
        final TextView errorView = (TextView) activity.findViewById(R.id.error_text);

        // A missing "view" key gives 0 and a missing "section" gives null.
        final int viewId = message.getData().getInt("view");
        final String section = message.getData().getString("section");

        errorView.setText("No Internet Connection");
        sliderBar.setText("No Internet Connection");
        View sliderRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        sliderRefresh.setVisibility(View.VISIBLE);

        ServiceManager.getInstance().getViewManager().showView(R.id.errorview, viewId, section);
    }

}
