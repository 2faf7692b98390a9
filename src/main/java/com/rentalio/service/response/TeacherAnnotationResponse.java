package com.rentalio.service.response;

/**
 * Reply with the teacher's annotations.
 */
public class TeacherAnnotationResponse extends ServiceResponse {
}
