package com.rentalio.services.utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import util.JsonUtils;

/**
 * JSON helpers of the catalogue requests.
 */
public class ServiceUtility {

    /**
     * @return the object's members as a HashMap, see {@link JsonUtils#toMap(JSONObject)}.
     */
    public static Map jsontoMap(JSONObject jsonObject) throws JSONException {
        // Same conversion as ServiceConstant.jsontoMap. Any JSONException passes to the caller.
        return JsonUtils.toMap(jsonObject);
    }
}
