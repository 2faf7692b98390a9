/*
 * Adds nothing to AppCompatImageView: each constructor passes its arguments straight up.
 */
package com.rentalio.customui.printPage;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * The print icon shown on a page.
 */
public class PrintPageIconView extends AppCompatImageView {

    public PrintPageIconView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this form, passing the XML attributes.
     */
    public PrintPageIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
