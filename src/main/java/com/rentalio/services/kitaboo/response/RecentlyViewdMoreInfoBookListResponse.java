package com.rentalio.services.kitaboo.response;

/**
 * The books whose details the user viewed last.
 */
public class RecentlyViewdMoreInfoBookListResponse extends BookListResponse {
}
