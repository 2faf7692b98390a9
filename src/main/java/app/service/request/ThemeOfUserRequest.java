/*
 * Builds a GET for the user's theme, with the device id in the path and the token given to the
 * base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the user's theme.
 */
public class ThemeOfUserRequest extends BaseServiceRequest {

    public ThemeOfUserRequest(Context context, String token, String deviceId) {
        // There are no query values, so nothing goes through escape.
        super(context, SERVICETYPES.THEME_OF_USER_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/theme", deviceId), token);
    }
}
