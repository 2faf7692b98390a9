package com.rentalio.customui.iconify;

import android.graphics.drawable.GradientDrawable;

/**
 * Drawing helpers of the icon views.
 */
public class Utils {

    /**
     * @return a rectangle filled with {@code color}, with the given corner radii (four x/y pairs)
     * and a border of {@code strokeWidth} pixels in {@code strokeColor}
     */
    public static GradientDrawable getRectAngleDrawable(int color, float[] radii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // radii needs at least 8 values: top-left, top-right, bottom-right and bottom-left, each
        // as x then y.
        drawable.setCornerRadii(radii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
