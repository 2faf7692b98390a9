package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

/**
 * Receives the outcome of a book-server request on the main thread.
 */
public interface IServiceResponseListener {

    void requestCompleted(IServiceResponse response);

    /**
     * @param exception the server's or the transport's error, or null when there is none to give.
     */
    void requestErrorOccured(ServiceException exception);
}
