/*
 * Builds a GET for one book's details, with the device id and the numeric book id in the path and
 * the token given to the base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches one book's details.
 */
public class FetchBookDetailsRequest extends BaseServiceRequest {

    public FetchBookDetailsRequest(Context context, String token, String deviceId, long kabookId) {
        // %2$s prints the long in decimal, so kabookId 42 yields ".../book/42/details".
        super(context, SERVICETYPES.FETCH_BOOK_DETAILS_REQUEST, HttpMethod.GET,
                String.format("reader/distribution/%1$s/ANDROID/book/%2$s/details", deviceId, kabookId), token);
    }
}
