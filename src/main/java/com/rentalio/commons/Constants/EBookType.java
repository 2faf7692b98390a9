package com.rentalio.commons.Constants;

/**
 * The format of an open book.
 */
public enum EBookType {
    /**
     * FIXED_EPUB and PDF keep their page layout; REFLOWABLE_EPUB reflows its text to the screen.
     */
    FIXED_EPUB,
    REFLOWABLE_EPUB,
    PDF
}
