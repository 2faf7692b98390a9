/*
 * An AppCompatEditText that adds no behaviour; its constructors just forward to the superclass.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text annotation's editable text.
 */
public class ScalableEditText extends AppCompatEditText {

    public ScalableEditText(Context context) {
        super(context);
    }

    /**
     * Called by layout inflation with the XML attributes.
     */
    public ScalableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
