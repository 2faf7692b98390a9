package com.rentalio.service.networkcall;

/**
 * The kind of a book-server request, carried by its errors.
 */
public enum SERVICETYPES {
    MARK_DEVICE_RELEASE_REQUEST,
    ELASTIC_SEARCH_REQUEST,
    ELASTIC_SEARCH_FETCH_BOOK_REQUEST
}
