package com.rentalio.service.response;

/**
 * Reply with the reading speed.
 */
public class BookReadingSpeedResponse extends ServiceResponse {
}
