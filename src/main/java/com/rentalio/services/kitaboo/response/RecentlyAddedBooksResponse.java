package com.rentalio.services.kitaboo.response;

/**
 * The books added to the catalogue last.
 */
public class RecentlyAddedBooksResponse extends BookListResponse {
}
