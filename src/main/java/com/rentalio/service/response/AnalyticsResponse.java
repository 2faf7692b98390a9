package com.rentalio.service.response;

/**
 * Reply with the reading analytics.
 */
public class AnalyticsResponse extends ServiceResponse {
}
