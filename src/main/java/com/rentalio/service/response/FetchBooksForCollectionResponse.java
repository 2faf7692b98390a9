package com.rentalio.service.response;

/**
 * Reply with the page of books.
 */
public class FetchBooksForCollectionResponse extends ServiceResponse {
}
