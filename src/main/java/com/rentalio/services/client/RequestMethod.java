package com.rentalio.services.client;

/**
 * HTTP method of a catalogue request.
 */
public enum RequestMethod {
    /**
     * Only GET exists, and send writes a body only for POST.
     */
    GET
}
