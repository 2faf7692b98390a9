package com.rentalio.service.response;

/**
 * Reply with a password reset.
 */
public class ResetPasswordResponse extends ServiceResponse {
}
