package com.rentalio.commons;

import android.view.View;

/**
 * Accessibility set-up of the markup controls.
 */
public class AccessibilityHelper {

    public static void configure(View view) {
        // Delegates to AccessibilityUtils; change the set-up there, not here.
        AccessibilityUtils.applyAccessibility(view);
    }
}
