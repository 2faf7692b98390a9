/*
 * Builds a POST that carries the three password values in the body, not the address, and gives the
 * user token to the base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Changes the user's password.
 */
public class ChangePasswordRequest extends BaseServiceRequest {

    public ChangePasswordRequest(Context context, String deviceId, String userToken, String currentPassword, String newPassword, String confirmPassword) {
        super(context, SERVICETYPES.CHANGE_PASSWORD_REQUEST, HttpMethod.POST,
                String.format("reader/user/%1$s/ANDROID/changePassword", deviceId), userToken);
        // The values are passed on unchanged, as name-value pairs in the order current, new,
        // confirm.
        setBody("currentPassword", currentPassword, "newPassword", newPassword, "confirmPassword", confirmPassword);
    }
}
