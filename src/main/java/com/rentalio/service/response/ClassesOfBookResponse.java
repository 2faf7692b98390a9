package com.rentalio.service.response;

/**
 * Reply with the classes.
 */
public class ClassesOfBookResponse extends ServiceResponse {
}
