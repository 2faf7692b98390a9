package com.rentalio.service.response;

/**
 * Reply with the last page read.
 */
public class FetchBookLastVisitedFolioResponse extends ServiceResponse {
}
