/*
 * Builds a GET that checks a user token, with the device id in the path and the token itself given
 * to the base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Asks whether a user token is still valid.
 */
public class ValidateUserTokenRequest extends BaseServiceRequest {

    public ValidateUserTokenRequest(Context context, String deviceId, String token) {
        // There are no query values, so nothing goes through escape.
        super(context, SERVICETYPES.VALIDATE_USER_TOKEN_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/validateUserToken", deviceId), token);
    }
}
