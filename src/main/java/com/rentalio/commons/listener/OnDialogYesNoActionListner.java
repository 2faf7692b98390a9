package com.rentalio.commons.listener;

/**
 * The answer to a yes/no alert about item.
 */
public interface OnDialogYesNoActionListner {

    /**
     * item is the object passed to the alert, handed back as given.
     */
    void onPostiveClick(Object item);

    void onNegativeClick(Object item);
}
