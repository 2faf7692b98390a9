package com.rentalio.service.response;

/**
 * Reply with a submitted annotation.
 */
public class SubmitTeacherAnnotationResponse extends ServiceResponse {
}
