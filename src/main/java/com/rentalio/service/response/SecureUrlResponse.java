package com.rentalio.service.response;

/**
 * Reply with the secured address.
 */
public class SecureUrlResponse extends ServiceResponse {
}
