package com.rentalio.service.networkcall;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call to the book server: its URL, headers and body, and, once the dispatcher has sent
 * it, the reply body and the connection that carried it (for the reply's headers).
 */
public class NetworkRequest {

    private String url;
    /**
     * Headers keep the order they were added in. Adding a name again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String body;
    private String response;
    /**
     * Null until the dispatcher has sent the request.
     */
    private HttpURLConnection connection;

    public NetworkRequest(String url, Context context) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Sets the body a POST sends; the callers pass an empty content type and keep the Content-Type
     * header given.
     */
    public void setBody(String contentType, String body) {
        this.body = body;
    }

    /**
     * Points the request at the address the server's message gives.
     */
    public void reportMessage(String url) {
        // Replaces the URL the constructor gave, so later sends go to the new address.
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
