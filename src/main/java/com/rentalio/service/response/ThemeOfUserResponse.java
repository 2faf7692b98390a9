package com.rentalio.service.response;

/**
 * Reply with the theme.
 */
public class ThemeOfUserResponse extends ServiceResponse {
}
