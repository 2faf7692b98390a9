/*
 * Builds a GET with the device id in the path and the client id as the only query value, and
 * passes no token to the base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Asks whether a newer version of the app is out.
 */
public class ApplicationUpdateRequest extends BaseServiceRequest {

    public ApplicationUpdateRequest(Context context, String deviceId, String clientId) {
        // Only clientId goes through escape; deviceId goes into the path as given.
        super(context, SERVICETYPES.APPLICATION_UPDATE_REQUEST, HttpMethod.GET,
                String.format("reader/distribution/%1$s/ANDROID/applicationUpdate?clientID=%2$s", deviceId, escape(clientId)), null);
    }
}
