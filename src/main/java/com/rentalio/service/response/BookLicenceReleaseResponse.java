package com.rentalio.service.response;

/**
 * Reply to a device licence release.
 */
public class BookLicenceReleaseResponse extends BaseServiceResponse {
}
