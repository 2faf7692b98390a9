package com.rentalio.service.response;

/**
 * Reply with an uploaded picture.
 */
public class UploadProfilePicResponse extends ServiceResponse {
}
