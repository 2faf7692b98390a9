/*
 * Stand-in for the V2 page builder, whose decryption scheme is not part of this code: it builds the
 * chapter as an unencrypted one.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import exceptions.ReaderException;

public class EncryptedPageBuilder {

    public static String loadEncryptedContent(String path, Context context, String isbn) throws ReaderException {
        return EpubPageBuilder.loadReflowContent(path, context);
    }
}
