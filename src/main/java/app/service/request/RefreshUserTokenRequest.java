/*
 * Builds a GET that swaps a refresh token for a new user token; the current token goes to the base
 * request and the refresh token goes in a header.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Trades the refresh token the sign-in gave for a new user token.
 */
public class RefreshUserTokenRequest extends BaseServiceRequest {

    public RefreshUserTokenRequest(Context context, String deviceId, String refreshToken, String token) {
        super(context, SERVICETYPES.REFRESH_USER_TOKEN_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/refreshUserToken", deviceId), token);
        // The header is added to the underlying request after super has built it, so the refresh
        // token never appears in the address.
        getRequest().addHeader("refreshtoken", refreshToken);
    }
}
