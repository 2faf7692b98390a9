package com.rentalio.service.response;

/**
 * Reply with a licence use.
 */
public class BookLicenceConsumedResponse extends ServiceResponse {
}
