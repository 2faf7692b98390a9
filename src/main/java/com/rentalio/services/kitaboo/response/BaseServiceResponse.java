package com.rentalio.services.kitaboo.response;

import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * What every catalogue reply holds: whether the request succeeded and, if not, its error.
 */
public class BaseServiceResponse implements IServiceResponse {

    /**
     * Unlike the book-server response, these fields are not transient, so Gson reads and writes
     * them. They are false and null until set.
     */
    private boolean success;
    private ServiceException errorMessage;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }
}
