/*
 * Builds a GET that resets the password, with only the device id in the address and the user token
 * given to the base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Resets the user's password: the next sign-in sets it.
 */
public class ResetPasswordRequest extends BaseServiceRequest {

    public ResetPasswordRequest(Context context, String deviceId, String token) {
        // The call has no body and no query values.
        super(context, SERVICETYPES.RESET_PASSWORD_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/resetPassword", deviceId), token);
    }
}
