package com.rentalio.service.response;

/**
 * Reply with the new user token.
 */
public class RefreshUserTokenResponse extends ServiceResponse {
}
