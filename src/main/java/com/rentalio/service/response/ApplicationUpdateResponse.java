package com.rentalio.service.response;

/**
 * Reply with the latest version.
 */
public class ApplicationUpdateResponse extends ServiceResponse {
}
