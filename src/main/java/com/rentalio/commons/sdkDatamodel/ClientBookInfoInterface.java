package com.rentalio.commons.sdkDatamodel;

/**
 * The book a client app opens in the reader.
 */
public interface ClientBookInfoInterface {

    /**
     * A primitive long, so it cannot be null.
     */
    long getBookID();
}
