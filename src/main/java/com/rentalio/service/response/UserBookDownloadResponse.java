package com.rentalio.service.response;

/**
 * Reply with the download address.
 */
public class UserBookDownloadResponse extends ServiceResponse {
}
