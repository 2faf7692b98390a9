package com.rentalio.service.response;

/**
 * Reply with saving shared notes.
 */
public class SaveCollaborationDataResponse extends ServiceResponse {
}
