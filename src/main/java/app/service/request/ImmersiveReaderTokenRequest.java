/*
 * Builds a GET for an immersive reader token, with only the device id in the path and the user
 * token given to the base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches a token for the immersive reader.
 */
public class ImmersiveReaderTokenRequest extends BaseServiceRequest {

    public ImmersiveReaderTokenRequest(Context context, String deviceId, String token) {
        // There are no query values, so nothing goes through escape.
        super(context, SERVICETYPES.IMMERSIVE_READER_TOKEN_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/immersiveReaderToken", deviceId), token);
    }
}
