package com.rentalio.service.response;

/**
 * Reply with the books assigned since the last sync.
 */
public class RefreshBookListResponse extends ServiceResponse {
}
