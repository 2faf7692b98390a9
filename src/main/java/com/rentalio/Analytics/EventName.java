package com.rentalio.Analytics;

/**
 * The analytics events the reader records.
 */
public enum EventName {
    /**
     * name() returns these names as written, so renaming a constant changes any text built from
     * it.
     */
    BOOKOPEN,
    TIMESPENTON_PAGE
}
