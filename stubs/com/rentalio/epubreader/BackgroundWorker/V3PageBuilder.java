/*
 * Stand-in for the V3 page builder, whose decryption scheme is not part of this code: it builds the
 * chapter as an unencrypted one.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import exceptions.ReaderException;

public class V3PageBuilder {

    public static String loadV3Content(String path, Context context, String isbn) throws ReaderException {
        return EpubPageBuilder.loadReflowContent(path, context);
    }
}
