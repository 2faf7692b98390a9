package com.rentalio.service.response;

/**
 * Reply with the time index.
 */
public class TocTimeIndexResponse extends ServiceResponse {
}
