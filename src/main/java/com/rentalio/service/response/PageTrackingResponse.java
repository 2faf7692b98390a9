package com.rentalio.service.response;

/**
 * Reply with a page visit.
 */
public class PageTrackingResponse extends ServiceResponse {
}
