package com.rentalio.service.response;

/**
 * Reply with the token's user.
 */
public class ValidateUserTokenResponse extends ServiceResponse {
}
