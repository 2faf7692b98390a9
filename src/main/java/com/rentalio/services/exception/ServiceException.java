package com.rentalio.services.exception;

import com.rentalio.kitaboo.constants.Constants;

import java.util.HashMap;

/**
 * An error of a catalogue request: the server's response code and message, or a transport
 * failure, with the fields the server named and their codes.
 */
public class ServiceException extends Exception {

    private final int code;
    /**
     * Which catalogue request failed.
     */
    private final Constants.SERVICETYPES serviceType;
    /**
     * Maps field name to code and is stored as given. getInvalidFields returns this same map,
     * which may be null.
     */
    private final HashMap<String, Integer> invalidFields;

    public ServiceException(int code, String message, Constants.SERVICETYPES serviceType, HashMap<String, Integer> invalidFields) {
        super(message);
        this.code = code;
        this.serviceType = serviceType;
        this.invalidFields = invalidFields;
    }

    public int getCode() {
        return code;
    }

    public Constants.SERVICETYPES getServiceType() {
        return serviceType;
    }

    public HashMap<String, Integer> getInvalidFields() {
        return invalidFields;
    }
}
