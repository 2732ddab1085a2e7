/*
 * Opens the attachment choice dialog on click by asking the owning activity to show
 * ATTACHMENT_DIALOG, which its onCreateDialog builds.
 */
package com.cyvotia.app338679.messagepostage;

import android.view.View;

final class AttachButtonListener implements View.OnClickListener
{
    private final MessagePostageActivity activity;
    
    AttachButtonListener(final MessagePostageActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public final void onClick(final View v) 
    {
        activity.showDialog(MessagePostageActivity.ATTACHMENT_DIALOG);
    }
}
