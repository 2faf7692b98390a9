package com.rentalio.customui.bookreaderview;

import android.widget.PopupWindow;

/**
 * A small action popup shown over the page, such as a protractor's tool popup.
 */
public class QuickAction extends PopupWindow {
}
