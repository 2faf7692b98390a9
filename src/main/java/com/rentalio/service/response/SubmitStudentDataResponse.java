package com.rentalio.service.response;

/**
 * Reply with a submission.
 */
public class SubmitStudentDataResponse extends ServiceResponse {
}
