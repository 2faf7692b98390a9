package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Asks the search server for a token to reach one book's content.
 */
public class AuthContentServerRequest extends BaseServiceRequest {

    /**
     * kabookId formats as its decimal digits; the token goes as the last argument, and there is no
     * query.
     */
    public AuthContentServerRequest(Context context, long kabookId, String token) {
        super(context, SERVICETYPES.AUTH_CONTENT_SERVER_REQUEST, HttpMethod.GET,
                String.format("elasticsearch/book/%1$s/authenticate", kabookId), token);
    }
}
