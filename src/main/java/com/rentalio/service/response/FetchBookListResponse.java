package com.rentalio.service.response;

/**
 * Reply with the book list.
 */
public class FetchBookListResponse extends ServiceResponse {
}
