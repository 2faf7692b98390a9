package com.rentalio.service.response;

/**
 * Reply with the book's details.
 */
public class FetchBookDetailsResponse extends ServiceResponse {
}
