package com.rentalio.service.serviceconstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import util.JsonUtils;

/**
 * Settings shared by the book-server requests.
 */
public class ServiceConstant {

    /**
     * Root URL of the book server, ending in "/"; the requests append "services/api/…". The host
     * sets it (KitabooServiceAdapter's serverRoot); it names no server of its own.
     */
    public static String SERVICE_SERVER_ROOT = "";

    /**
     * @return the object's members as a HashMap, see {@link JsonUtils#toMap(JSONObject)}.
     */
    public static Map jsontoMap(JSONObject jsonObject) throws JSONException {
        // Same conversion as ServiceUtility.jsontoMap. Any JSONException from the conversion
        // reaches the caller.
        return JsonUtils.toMap(jsonObject);
    }
}
