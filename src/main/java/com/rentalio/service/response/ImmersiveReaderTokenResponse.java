package com.rentalio.service.response;

/**
 * Reply with the immersive reader token.
 */
public class ImmersiveReaderTokenResponse extends ServiceResponse {
}
