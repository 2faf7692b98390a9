package com.rentalio.commons.interfaces;

/**
 * Something that holds per-book state and lets it go when the book closes.
 */
public interface IDestroyable {

    /**
     * Call when the book closes; drop everything kept for that book.
     */
    void destroy();
}
