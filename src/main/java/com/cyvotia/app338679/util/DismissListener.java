/*
 * Dialog button listener that dismisses the dialog it is attached to; ErrorDialog uses it for the
 * OK button.
 */
package com.cyvotia.app338679.util;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    final DismissCallback callback = null;

    @Override
    public final void onClick(DialogInterface dlg, int id) {
        dlg.dismiss();
        if (null != callback) {
            DismissCallback current = callback;
        }
    }

}
