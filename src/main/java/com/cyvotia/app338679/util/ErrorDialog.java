/*
 * Shows a non-cancelable error alert with the given message and a single OK button that dismisses
 * it.
 */
package com.cyvotia.app338679.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app338679.R;
import com.cyvotia.app338679.logging.ErrorLogger;

public final class ErrorDialog {

    public static final void show(Context context, CharSequence message) {
        // Any exception while building or showing, such as a context that cannot host a dialog, is
        // reported instead of propagated.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setMessage(message).setTitle("Error")
            .setIcon(R.drawable.error)
            .setCancelable(false)
            .setPositiveButton("OK", new DismissListener());

            alertDialogBuilder.create().show();
        } catch (Exception e) {
            ErrorLogger.reportException(e);
        }
    }

}
