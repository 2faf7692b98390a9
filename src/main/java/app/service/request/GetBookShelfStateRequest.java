/*
 * Builds a GET for saved bookshelf state. Unlike most requests here, it takes the device id from
 * Utils.getDeviceId on the given context, not from the caller.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the bookshelf state SaveBookShelfStateRequest saved.
 */
public class GetBookShelfStateRequest extends BaseServiceRequest {

    public GetBookShelfStateRequest(Context context, String usertoken, String eventContext) {
        // eventContext is the only query value and goes through escape; the user token goes to the
        // base request.
        super(context, SERVICETYPES.GET_BOOK_SHELF_STATE_REQUEST, HttpMethod.GET,
                String.format("reader/distribution/%1$s/ANDROID/bookshelfStateData?eventContext=%2$s", Utils.getDeviceId(context), escape(eventContext)), usertoken);
    }
}
