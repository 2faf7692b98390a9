package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

/**
 * What a book-server reply parses into.
 */
public interface IServiceResponse {

    /**
     * @return the error the request ended with, or null.
     */
    ServiceException getErrorMessage();
}
