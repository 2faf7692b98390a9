package com.rentalio.service.response;

/**
 * Reply with the annotations.
 */
public class StudentAnnotationResponse extends ServiceResponse {
}
