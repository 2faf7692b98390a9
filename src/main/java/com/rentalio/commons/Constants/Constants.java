package com.rentalio.commons.Constants;

/**
 * Constants of the reader SDK.
 */
public class Constants {

    /** Folder under the app's external files folder that holds the books, one folder each. */
    public static final String ROOTFOLDER = "books/";
}
