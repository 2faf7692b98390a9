package network;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;

/**
 * A book-server request run by {@link dispatcher.RequestDispatcher}: the HTTP call it makes and how
 * its reply is judged and parsed. The parsed result stays in the request ({@link #getData()}).
 */
public interface ResponseData extends response.ResponseData {

    /**
     * @return whether the HTTP layer may reuse a stored reply.
     */
    boolean isCacheable();

    /**
     * Re-targets the request with the server's message, through {@link NetworkRequest#reportMessage}.
     */
    void reportServerMessage();

    /**
     * RequestDispatcher.dispatch sends with this method, while dispatchPost always uses POST.
     */
    HttpMethod getHttpMethod();

    /**
     * Fills the result with an error: a transport failure ("ConnectTimeoutException",
     * "SocketTimeoutException" or "Exception") or the server's error body.
     */
    void handleError(String errorResponse);

    /**
     * Receives the body even for codes of 400 and above. A missing error body arrives empty.
     */
    boolean isSuccessResponse(String response);

    NetworkRequest getRequest();

    /**
     * Runs on the dispatcher's worker thread, before the callback is posted to the main thread.
     */
    void parseResponse(String response);
}
