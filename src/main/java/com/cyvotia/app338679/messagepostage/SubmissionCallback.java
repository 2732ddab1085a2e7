/*
 * Receives the submission outcome on the UI thread and updates the activity through the listener's
 * reference. Success clears the form and the attachment, and failure stores the code and shows the
 * error dialog.
 */
package com.cyvotia.app338679.messagepostage;

import android.view.View;

import com.cyvotia.app338679.StatusListener;

final class SubmissionCallback implements StatusListener
{
    private final SubmitClickListener submitter;
    
    SubmissionCallback(final SubmitClickListener submitter)
    {
        this.submitter = submitter;
    }

    @Override
    public final void onComplete() 
    {
        submitter.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG);
        submitter.activity.showDialog(MessagePostageActivity.SENDING_SUCCESS_DIALOG);
        // Clearing the text makes MessageTextWatcher disable submit again.
        submitter.activity.messageText.setText("");
        submitter.activity.attachmentFile = null;
        submitter.activity.attachmentIndicator.setVisibility(View.GONE);
    }
    
    @Override
    public final void onError(int errorCode) 
    {
        // Stored first, and the cached error dialog is removed, so onCreateDialog rebuilds it with
        // the new code.
        submitter.activity.errorCode = errorCode;
        submitter.activity.removeDialog(MessagePostageActivity.PROGRESS_DIALOG);
        submitter.activity.removeDialog(MessagePostageActivity.SENDING_ERROR_DIALOG);
        submitter.activity.showDialog(MessagePostageActivity.SENDING_ERROR_DIALOG);
    }
}
