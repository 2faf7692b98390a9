package com.rentalio.kitaboo.constants.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's simple alerts.
 */
public class DialogUtils {

    /**
     * Shows an alert with one OK button.
     *
     * @param okListener      called when OK is tapped, or null
     * @param icon            the title's icon, or 0 for none
     * @param dismissListener called when the alert goes away, or null
     */
    public static AlertDialog showOKAlert(DialogInterface.OnClickListener okListener, int icon, Context context, String title,
            String message, DialogInterface.OnDismissListener dismissListener) {
        // An icon of 0 shows none, and null listeners are allowed. Because the dialog is shown at
        // once, the context must be an activity whose window is still showing.
        AlertDialog dialog = new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener).setOnDismissListener(dismissListener).create();
        dialog.show();
        return dialog;
    }
}
