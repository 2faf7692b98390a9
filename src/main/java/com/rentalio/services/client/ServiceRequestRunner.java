package com.rentalio.services.client;

import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;

import dispatcher.RequestDispatcher;

/**
 * Runs catalogue requests over the book-service HTTP core ({@link RequestDispatcher#send}). A
 * reply the request judges a success goes to {@link IServiceRequest#fillData}; any other reply,
 * or the transport failure, goes to {@link IServiceRequest#fillError}. A failed request that can
 * redirect is sent once more to the address its reply names. It blocks: run it off the main
 * thread.
 */
public class ServiceRequestRunner {

    /**
     * @return the request's result, {@link IServiceRequest#getData()}.
     */
    public static IServiceResponse run(IServiceRequest request) {
        NewRestClient client = request.getClient();
        // The loop runs at most twice. After one redirect, redirected is true, so any further
        // failure goes to fillError.
        for (boolean redirected = false; ; redirected = true) {
            // Caches are off for every catalogue request.
            String failure = RequestDispatcher.getInstance(null).send(client, request.getRequestMethod().name(), false);
            try {
                if (failure == null && request.isRequestSuccessful(client.getResponse())) {
                    request.fillData(client.getResponse());
                } else if (failure == null && !redirected && request.canRedirect()) {
                    request.updateRedirectionUrl();
                    continue;
                } else {
                    request.fillError(failure != null ? failure : client.getResponse());
                }
            } catch (Exception e) {
                // An exception from any callback, fillData included, ends as fillError with
                // "Exception".
                request.fillError("Exception");
            }
            return request.getData();
        }
    }
}
