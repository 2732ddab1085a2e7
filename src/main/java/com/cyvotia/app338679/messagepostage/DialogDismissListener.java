/*
 * Closes the success or error dialog whose single button was pressed, as wired by
 * createMessageDialog in the activity.
 */
package com.cyvotia.app338679.messagepostage;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
    private final MessagePostageActivity activity;
    
    DialogDismissListener(final MessagePostageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int which) 
    {
        dialog.dismiss();
    }
}
