package com.rentalio.service.response;

/**
 * Reply with the shared notes.
 */
public class FetchCollaborationDataResponse extends ServiceResponse {
}
