/*
 * Builds a POST recording one page visit, with the device id and book id in the address and the
 * login id and folio id in the body.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Records that a reader opened a page of a book.
 */
public class PageTrackingRequest extends BaseServiceRequest {

    public PageTrackingRequest(Context context, long bookId, String loginId, String deviceId, String folioId) {
        super(context, SERVICETYPES.PAGE_TRACKING_REQUEST, HttpMethod.POST,
                String.format("reader/user/%1$s/ANDROID/book/%2$s/pageTracking", deviceId, bookId), null);
        // loginID and folioID travel in the body; the base request gets null where other requests
        // pass a token.
        setBody("loginID", loginId, "folioID", folioId);
    }
}
