package com.rentalio.service.response;

import org.json.JSONObject;

/**
 * Reply of a book-server request built on BaseServiceRequest: the reply's JSON.
 */
public class ServiceResponse extends BaseServiceResponse {

    /**
     * Null until setReply runs. The getter returns the same object that was set.
     */
    private JSONObject reply;

    public JSONObject getReply() {
        return reply;
    }

    public void setReply(JSONObject reply) {
        this.reply = reply;
    }
}
