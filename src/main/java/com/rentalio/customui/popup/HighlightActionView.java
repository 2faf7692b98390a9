/*
 * A plain LinearLayout with the two constructors used from code and from XML inflation; it adds no
 * action-bar behaviour of its own.
 */
package com.rentalio.customui.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The action bar shown over a selected highlight.
 */
public class HighlightActionView extends LinearLayout {

    public HighlightActionView(Context context) {
        super(context);
    }

    public HighlightActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
