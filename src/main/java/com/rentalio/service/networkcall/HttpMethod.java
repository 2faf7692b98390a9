package com.rentalio.service.networkcall;

/**
 * The HTTP methods the book-server requests use.
 */
public enum HttpMethod {
    /**
     * Each request passes one of these to BaseServiceRequest's constructor.
     */
    GET,
    POST
}
