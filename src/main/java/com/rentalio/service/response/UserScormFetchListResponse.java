package com.rentalio.service.response;

/**
 * Reply with the book's SCORM packages.
 */
public class UserScormFetchListResponse extends ServiceResponse {
}
