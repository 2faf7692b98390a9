package com.rentalio.service.request;

import android.content.Context;
import android.net.Uri;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import network.ResponseData;
import util.JsonUtils;

/**
 * What the book-server requests share: the URL (SERVICE_SERVER_ROOT + "services/api/" + path), the
 * JSON and usertoken headers, success on responseCode "200", the reply kept in the request's
 * response, and the errors: a transport failure as code 1 with "connectionerror" 1001-1003, else
 * the server's error body (null without "invalidFields").
 */
public abstract class BaseServiceRequest implements ResponseData {

    /**
     * Matched by index with FAILURE_MESSAGES and with code 1001 + index. For example,
     * "SocketTimeoutException" gives "SERVER_SOCKETTIMEOUTEXCEPTION" and 1002.
     */
    private static final String[] FAILURES = {"ConnectTimeoutException", "SocketTimeoutException", "Exception"};
    private static final String[] FAILURE_MESSAGES = {"SERVER_CONNECTIONEXCEPTION", "SERVER_SOCKETTIMEOUTEXCEPTION", "SERVER_UNKNOWNEXCEPTION"};

    private final NetworkRequest request;
    private final SERVICETYPES serviceType;
    private final HttpMethod httpMethod;
    private final ServiceResponse response = new ServiceResponse();
    private ServiceResponse data;

    /**
     * @param path      the path after "services/api/", with its query
     * @param userToken the usertoken header, or null for none
     */
    protected BaseServiceRequest(Context context, SERVICETYPES serviceType, HttpMethod httpMethod, String path, String userToken) {
        this.serviceType = serviceType;
        this.httpMethod = httpMethod;
        request = new NetworkRequest(ServiceConstant.SERVICE_SERVER_ROOT + "services/api/" + path, context);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        // A request made without a user sends no usertoken header.
        if (userToken != null) {
            request.addHeader("usertoken", userToken);
        }
    }

    /**
     * Sets the JSON body from its keys and values in turn; a null value leaves its key out.
     */
    protected void setBody(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // Keys sit at even indices, each followed by its value. Putting a null value
                // removes the key.
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty content type is enough because the Content-Type header is already set.
        request.setBody("", body.toString());
    }

    /**
     * @return the text escaped for a URL, empty for null.
     */
    protected static String escape(String text) {
        // For example, "a b&c" becomes "a%20b%26c".
        return text == null ? "" : Uri.encode(text);
    }

    /**
     * Replies are never cached.
     */
    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void reportServerMessage() {
    }

    @Override
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    @Override
    public NetworkRequest getRequest() {
        return request;
    }

    @Override
    public IServiceResponse getData() {
        return data;
    }

    @Override
    public boolean isSuccessResponse(String reply) {
        try {
            // A reply that is not JSON or has no responseCode counts as a failure.
            return new JSONObject(reply).getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public void parseResponse(String reply) {
        // data points at the one response object, so getData stays null until a reply or an error
        // arrives.
        data = response;
        try {
            JSONObject json = new JSONObject(reply);
            // The reply is kept even when its responseCode is not "200".
            response.setReply(json);
            response.setSuccess(json.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            response.setSuccess(false);
        }
    }

    @Override
    public void handleError(String errorResponse) {
        data = response;
        response.setSuccess(false);
        for (int i = 0; i < FAILURES.length; i++) {
            // A transport failure arrives as one of these names, compared ignoring case.
            if (FAILURES[i].equalsIgnoreCase(errorResponse)) {
                HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
                invalidFields.put("connectionerror", 1001 + i);
                response.setErrorMessage(new ServiceException(1, FAILURE_MESSAGES[i], serviceType, invalidFields));
                return;
            }
        }
        try {
            JSONObject error = new JSONObject(errorResponse);
            // Without an invalidFields object, getJSONObject throws here and setErrorMessage is
            // skipped.
            HashMap invalidFields = (HashMap) JsonUtils.toMap(error.getJSONObject("invalidFields"));
            // optString gives an empty message when responseMsg is absent. getInt throws when
            // responseCode is missing.
            response.setErrorMessage(new ServiceException(error.getInt("responseCode"), error.optString("responseMsg"), serviceType, invalidFields));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
