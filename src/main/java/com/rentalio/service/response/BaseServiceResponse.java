package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * What every book-server reply holds: whether the request succeeded and, if not, its error. The
 * fields are transient so that replies read with Gson take only their own fields from the JSON.
 */
public class BaseServiceResponse implements IServiceResponse {

    /**
     * Gson skips transient fields, so success stays false after parsing until setSuccess is
     * called.
     */
    private transient boolean success;
    /**
     * This is never read from JSON either. It stays null unless setErrorMessage runs.
     */
    private transient ServiceException errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }
}
