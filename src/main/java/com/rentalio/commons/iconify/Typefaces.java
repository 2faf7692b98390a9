package com.rentalio.commons.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * Loads each font once: a file path, or else the name of a font in the assets.
 */
public class Typefaces {

    /**
     * Failed loads are not cached, so a font that cannot be loaded is tried again on each call.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * @return the font, or null when it cannot be loaded
     */
    public static synchronized Typeface get(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            try {
                // A name that is an existing file wins over an asset of the same name.
                typeface = new File(name).isFile() ? Typeface.createFromFile(name)
                        : Typeface.createFromAsset(context.getAssets(), name);
                cache.put(name, typeface);
            } catch (Exception e) {
                Log.e("Typefaces", "Cannot load font " + name, e);
            }
        }
        return typeface;
    }
}
