package com.rentalio.services.client;

import android.content.Context;

import com.rentalio.service.networkcall.NetworkRequest;

/**
 * The HTTP call of a catalogue request: the same call the book-service requests make, whose
 * address can be set again.
 */
public class NewRestClient extends NetworkRequest {

    public NewRestClient(String url, Context context) {
        super(url, context);
    }

    public void setUrl(String url) {
        // Re-targeting goes through reportMessage, the same route that
        // ResponseData#reportServerMessage uses.
        reportMessage(url);
    }
}
