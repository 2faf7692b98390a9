/*
 * Posts the user name and password as JSON to reader/user/<deviceId>/ANDROID/authenticateUser,
 * with the client id in the query.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Signs the user in.
 */
public class LoginRequest extends BaseServiceRequest {

    public LoginRequest(Context context, String userId, String password, String deviceId, String clientId) {
        // escape percent-encodes clientId and turns a null one into an empty clientID parameter.
        super(context, SERVICETYPES.LOGIN_REQUEST, HttpMethod.POST,
                String.format("reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", deviceId, escape(clientId)), null);
        setBody("userName", userId, "password", password);
    }
}
