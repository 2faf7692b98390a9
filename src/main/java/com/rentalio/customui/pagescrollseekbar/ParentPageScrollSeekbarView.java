/*
 * A plain LinearLayout with the constructors used from code and from layout inflation; no seekbar
 * behaviour is added here.
 */
package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The page scroll seekbar shown over the pages.
 */
public class ParentPageScrollSeekbarView extends LinearLayout {

    public ParentPageScrollSeekbarView(Context context) {
        super(context);
    }

    public ParentPageScrollSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
