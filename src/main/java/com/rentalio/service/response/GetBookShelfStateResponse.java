package com.rentalio.service.response;

/**
 * Reply with the bookshelf state.
 */
public class GetBookShelfStateResponse extends ServiceResponse {
}
