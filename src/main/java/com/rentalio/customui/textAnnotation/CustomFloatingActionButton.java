/*
 * A FloatingActionButton with no added behaviour; both constructors only forward to the
 * superclass.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The floating button of a text annotation.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    /**
     * Inflation from layout XML calls this constructor with the declared attributes.
     */
    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
