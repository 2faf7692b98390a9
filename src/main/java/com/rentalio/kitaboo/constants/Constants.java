package com.rentalio.kitaboo.constants;

/**
 * Settings and names shared by the app's parts.
 */
public class Constants {

    /** Whether the parts print the stack traces of the errors they pass over. */
    public static boolean IS_DEBUG_ENABLED = false;

    /** The folder the books are downloaded and extracted into, ending in "/"; the app sets it at start. */
    public static String ALLBOOKROOTPATH = "";

    /** The preferences of the app's settings, and the key of the book server's root URL in them. */
    public static final String SETTINGS = "settings", SERVER_ROOT = "server_root";

    /** The catalogue requests, named in their errors. */
    public enum SERVICETYPES {
        /**
         * Errors name the request by these constants, so renaming one changes what they report.
         */
        RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST,
        RECENTLY_ADDED_BOOKS_SERVICE_REQUEST,
        FETCH_MULTICATEGORIES_BOOKLIST_REQUEST
    }
}
