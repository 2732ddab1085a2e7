/*
 * Starts a submission: shows the progress dialog, then runs a MessageSubmitTask built from the
 * current text, URL and attachment, with a SubmissionCallback that closes that dialog when the
 * task finishes.
 */
package com.cyvotia.app338679.messagepostage;

import android.view.View;

import com.cyvotia.app338679.StatusListener;
import com.cyvotia.app338679.util.NetworkUtils;

final class SubmitClickListener implements View.OnClickListener
{
    final MessagePostageActivity activity;
    
    SubmitClickListener(final MessagePostageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) 
    {
        final StatusListener submissionCallback = new SubmissionCallback(this);
        
        activity.showDialog(MessagePostageActivity.PROGRESS_DIALOG);

        final String message = activity.messageText.getText().toString();
        
        final MessageSubmitTask sendMessageTask = new MessageSubmitTask(activity.postUrl, message, activity.attachmentFile, submissionCallback);
        // The alternate client from NetworkUtils has to be set before execute, because the task
        // uses its client only in the background.
        if(activity.allowUntrustedSsl)
            sendMessageTask.setHttpClient(NetworkUtils.createHttpClient());
        
        sendMessageTask.execute();
    }
}
