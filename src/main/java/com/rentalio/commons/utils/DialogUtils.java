/*
 * Shows a yes/no AlertDialog that hands the caller's item back to an OnDialogYesNoActionListner,
 * and shows toasts pinned to a chosen gravity.
 */
package com.rentalio.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * Alerts and toasts.
 */
public class DialogUtils {

    /**
     * Asks title/message with yes and no buttons and tells listener the answer about item.
     */
    public static void showYesNoAlert(final Object item, Context context, String title, String message,
                                      final OnDialogYesNoActionListner listener) {
        // The platform OK and Cancel labels stand for yes and no. Each button passes the same item
        // back, so one listener can serve several alerts. Closing the dialog with the back key
        // calls neither method.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onPostiveClick(item))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onNegativeClick(item))
                .show();
    }

    public static void displayToast(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        // Offsets of 0,0 place the toast right at the gravity edge, for example flush with the top
        // for Gravity.TOP.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
