/*
 * Stand-in for the resolver that decrypts a book's media files, whose scheme is not part of this
 * code: it hands back the file itself, so unencrypted media are served as they are.
 */
package com.rentalio.epubreader.Utility;

import android.content.Context;

import java.io.File;

public class FileResolver {

    /**
     * @param mode 4 image, 5 SVG: the result is a File; 0 audio, 1 video: the result is a path.
     * @param seed the key seed or the file name, unused here.
     */
    public static Object resolve(Context context, String path, int mode, String seed) {
        return mode == 4 || mode == 5 ? new File(path) : path;
    }
}
