// Stand-in: book-content decryption. The protection scheme is not part of this code, so this
// passes unencrypted book files through unchanged.
package com.rentalio.bookreader.encryption;

import android.content.Context;

import java.io.File;

/**
 * Resolves a book asset for playing or showing.
 */
public class ConversionUtils {

    /**
     * @param path the asset file
     * @param mode 4 asks for a File; other modes for a path
     * @param key  the name the asset is kept under (ISBN + file name)
     * @return the asset as a File (mode 4) or as its path
     */
    public static Object getAssetFromPath(Context context, String path, int mode, String key) {
        return mode == 4 ? new File(path) : path;
    }
}
