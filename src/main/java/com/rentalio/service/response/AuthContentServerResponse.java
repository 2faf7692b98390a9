package com.rentalio.service.response;

/**
 * Reply with the content server's token.
 */
public class AuthContentServerResponse extends ServiceResponse {
}
