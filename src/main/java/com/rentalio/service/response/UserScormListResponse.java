package com.rentalio.service.response;

/**
 * Reply with the SCORM package.
 */
public class UserScormListResponse extends ServiceResponse {
}
