package com.rentalio.service.response;

/**
 * Reply with the favourite books.
 */
public class FetchFavouriteBookListResponse extends ServiceResponse {
}
