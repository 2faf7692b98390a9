package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An audio link's player shown on a page.
 */
public class LinkAudioView extends FrameLayout {

    public LinkAudioView(Context context) {
        super(context);
    }

    /**
     * This constructor lets the view be inflated from XML layouts.
     */
    public LinkAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
