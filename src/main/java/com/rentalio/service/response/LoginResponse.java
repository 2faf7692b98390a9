package com.rentalio.service.response;

/**
 * Reply with the user's tokens.
 */
public class LoginResponse extends ServiceResponse {
}
