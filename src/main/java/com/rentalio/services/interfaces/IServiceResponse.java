package com.rentalio.services.interfaces;

/**
 * The parsed result of an {@link IServiceRequest}.
 */
public interface IServiceResponse {
}
