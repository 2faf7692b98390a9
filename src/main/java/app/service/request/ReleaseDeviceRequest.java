/*
 * Builds a GET request that releases a device licence for a distribution, with the platform and a
 * device count encoded in the path. The response carries only a success flag taken from
 * responseCode. handleError maps transport failure names to fixed connection error codes. A JSON
 * error body becomes a ServiceException, and a non-JSON one is re-handled as the generic
 * "Exception" case.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookLicenceReleaseResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import network.ResponseData;

public class ReleaseDeviceRequest implements ResponseData {
    private com.rentalio.service.networkcall.NetworkRequest request;
    private BookLicenceReleaseResponse response;
    private String url;


    public ReleaseDeviceRequest(Context context, String userToken, String distribution, long deviceCountStatus , String deviceType) {


        // Case-insensitive, so "android" also selects ANDROID, and every other value selects PC.
        // For distribution "7", count 5 and type "Android", the path is
        // "services/api/reader/license/7/ANDROID/5/releaseDevice". A null deviceType throws
        // NullPointerException.
        if (deviceType.equalsIgnoreCase("ANDROID")){
            url = String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", distribution,"ANDROID", "" + deviceCountStatus);

        }else {
            url = String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", distribution,"PC", "" + deviceCountStatus);

        }

        // The server root is prepended only after the path is chosen, so the url field ends up
        // holding the full address.
        url = ServiceConstant.SERVICE_SERVER_ROOT + url;

        request = new com.rentalio.service.networkcall.NetworkRequest(url, context);

        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.addHeader("usertoken", userToken);


    }


    @Override
    public boolean isCacheable() {
        return false;
    }


    @Override
    public void reportServerMessage() {

    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void handleError(String errorResponse) {
        response = new BookLicenceReleaseResponse();
        // Connect timeout, socket timeout and generic exception map to connectionerror codes 1001,
        // 1002 and 1003, each with ServiceException code 1.
        if (errorResponse.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> listOfInvalidFields = new HashMap<String, Integer>();
            listOfInvalidFields.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), listOfInvalidFields));
        } else if (errorResponse.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> listOfInvalidFields = new HashMap<String, Integer>();
            listOfInvalidFields.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), listOfInvalidFields));
        } else if (errorResponse.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> listOfInvalidFields = new HashMap<String, Integer>();
            listOfInvalidFields.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), listOfInvalidFields));
        } else {

            // A non-JSON error body is logged and reported as an unknown exception.
            JSONObject jsonResponse = null;
            try {
                jsonResponse = new JSONObject(errorResponse);
                response.setSuccess(false);
                response.setErrorMessage(buildServiceException(jsonResponse));
            } catch (JSONException e) {
                e.printStackTrace();
                // Recursing with "Exception" reaches the third branch, which replaces the response
                // object and stops after one step.
                handleError("Exception");
            }

        }
    }


    @Override
    public boolean isSuccessResponse(String response) {
        boolean success = false;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // Unparsable input or a missing responseCode is logged and gives false.
            success = jsonObject.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }


    @Override
    public com.rentalio.service.networkcall.NetworkRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
    }


    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void parseResponse(String response) {
        // Success is set only when responseCode parses. On a JSON failure the new object's success
        // flag is never assigned.
        this.response = new BookLicenceReleaseResponse();
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(response);
            this.response.setSuccess(jsonResponse.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private ServiceException buildServiceException(JSONObject jsonObject) {

        ServiceException exception = null;
        try {
            HashMap listOfInvalidFields = null;
            // Uses optJSONObject, so a missing invalidFields gives a null field map instead of a
            // null exception; responseCode is still required.
            JSONObject invalidFields = jsonObject.optJSONObject("invalidFields");
            if (invalidFields != null) listOfInvalidFields = (HashMap) ServiceConstant.jsontoMap(invalidFields);
            exception = new ServiceException(jsonObject.getInt("responseCode"), jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", getServiceType(), listOfInvalidFields);
        } catch (Exception e) {
        }
        return exception;
    }

}
