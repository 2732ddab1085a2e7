/*
 * Closes the dialog whose button was pressed; LoginActivity uses it for the single button of its
 * error alert.
 */
package com.cyvotia.app338679.login;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
    final LoginActivity activity;

    DialogDismissListener (LoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick (DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
