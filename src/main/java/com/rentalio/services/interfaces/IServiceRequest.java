package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;

/**
 * A catalogue request run by {@link com.rentalio.services.client.ServiceRequestRunner}: the HTTP call
 * it makes and how its reply is judged and parsed. The parsed result stays in the request
 * ({@link #getData()}).
 */
public interface IServiceRequest {

    NewRestClient getClient();

    Constants.SERVICETYPES getRequestType();

    RequestMethod getRequestMethod();

    /**
     * response is the body of any reply, including codes of 400 and above. A reply with no error
     * body arrives as an empty string.
     */
    boolean isRequestSuccessful(String response);

    /**
     * @return whether a failed request is sent again to the address its reply names.
     */
    boolean canRedirect();

    /**
     * Points the client at the address the failed reply names.
     */
    void updateRedirectionUrl();

    /**
     * Called only after isRequestSuccessful returned true for the same body.
     */
    void fillData(String response);

    /**
     * The runner returns this after either fillData or fillError has run.
     */
    IServiceResponse getData();

    /**
     * Fills the result with an error: a transport failure ("ConnectTimeoutException",
     * "SocketTimeoutException" or "Exception") or the server's error body.
     */
    void fillError(String errorData);
}
