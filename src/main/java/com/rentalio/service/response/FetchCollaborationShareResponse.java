package com.rentalio.service.response;

/**
 * Reply with the shares by receiver.
 */
public class FetchCollaborationShareResponse extends ServiceResponse {
}
