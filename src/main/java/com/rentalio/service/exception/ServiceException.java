package com.rentalio.service.exception;

import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.HashMap;

/**
 * An error of a book-server request: the server's response code and message, or a transport
 * failure (code 1), with the fields the server named and their codes.
 */
public class ServiceException extends Exception {

    /**
     * 1 for a transport failure, otherwise the server's responseCode.
     */
    private final int code;
    private final SERVICETYPES serviceType;
    /**
     * From the server this is its invalidFields object. For a transport failure it is
     * "connectionerror" mapped to 1001 to 1003.
     */
    private final HashMap invalidFields;

    public ServiceException(int code, String message, SERVICETYPES serviceType, HashMap invalidFields) {
        super(message);
        this.code = code;
        this.serviceType = serviceType;
        this.invalidFields = invalidFields;
    }

    public int getCode() {
        return code;
    }

    public SERVICETYPES getServiceType() {
        return serviceType;
    }

    public HashMap getInvalidFields() {
        return invalidFields;
    }
}
