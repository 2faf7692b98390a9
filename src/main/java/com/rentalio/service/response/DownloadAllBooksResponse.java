package com.rentalio.service.response;

/**
 * Reply with the download addresses.
 */
public class DownloadAllBooksResponse extends ServiceResponse {
}
