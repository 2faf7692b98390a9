package com.rentalio.service.response;

/**
 * Reply with the saved content's id.
 */
public class BackgroundSaveUgcResponse extends ServiceResponse {
}
