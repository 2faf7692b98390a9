package com.rentalio.service.response;

/**
 * Reply with the video's address.
 */
public class VimeoUrlResponse extends ServiceResponse {
}
