package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rectangle the reader drags over a page.
 */
public class DragRectView extends View {

    public DragRectView(Context context) {
        super(context);
    }

    public DragRectView(Context context, AttributeSet attrs) {
        // This constructor lets the view be inflated from layout XML.
        super(context, attrs);
    }
}
