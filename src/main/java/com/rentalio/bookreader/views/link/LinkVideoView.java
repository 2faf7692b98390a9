package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A video or animation link shown on a page.
 */
public class LinkVideoView extends FrameLayout {

    public LinkVideoView(Context context) {
        super(context);
    }

    /**
     * This constructor lets the view be inflated from XML layouts.
     */
    public LinkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
