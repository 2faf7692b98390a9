package com.rentalio.commons;

import android.view.View;

/**
 * Makes a control reachable by screen readers.
 */
public class AccessibilityUtils {

    /** The view is read out with its content description and can take accessibility focus. */
    public static void applyAccessibility(View view) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // Without this, a view that cannot take focus is skipped by keyboard and D-pad navigation.
        view.setFocusable(true);
    }
}
