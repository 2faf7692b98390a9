package com.rentalio.service.response;

/**
 * Reply with the recently viewed books.
 */
public class RecentlyViewedBooksResponse extends ServiceResponse {
}
