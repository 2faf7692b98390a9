/*
 * A plain Button with the two standard constructors, one for code and one for layout inflation;
 * nothing here sets a typeface or a glyph.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows an icon-font glyph.
 */
public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
