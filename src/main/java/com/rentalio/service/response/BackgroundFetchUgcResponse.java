package com.rentalio.service.response;

/**
 * Reply with the saved content.
 */
public class BackgroundFetchUgcResponse extends ServiceResponse {
}
