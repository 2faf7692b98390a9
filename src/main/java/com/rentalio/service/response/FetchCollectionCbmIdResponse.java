package com.rentalio.service.response;

/**
 * Reply with the collection ids.
 */
public class FetchCollectionCbmIdResponse extends ServiceResponse {
}
