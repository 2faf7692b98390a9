package com.rentalio.service.response;

/**
 * Reply with a password change.
 */
public class ChangePasswordResponse extends ServiceResponse {
}
