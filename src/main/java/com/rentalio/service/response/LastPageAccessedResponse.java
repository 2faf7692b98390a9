package com.rentalio.service.response;

/**
 * Reply with saving the last page read.
 */
public class LastPageAccessedResponse extends ServiceResponse {
}
