/*
 * Builds a POST that stores a book's last-read folio, with the device id, book id and escaped
 * client id in the address and the folio in the body.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Saves the page the user last read in a book.
 */
public class LastPageAccessedRequest extends BaseServiceRequest {

    public LastPageAccessedRequest(Context context, String userToken, String folioId, String deviceId, String clientId, long bookId) {
        super(context, SERVICETYPES.LAST_PAGE_ACCESSED_REQUEST, HttpMethod.POST,
                String.format("reader/user/%1$s/ANDROID/book/%2$s/lastPageAccessed?clientID=%3$s", deviceId, bookId, escape(clientId)), userToken);
        // folioID is the only body field; FetchBookLastVisitedFolioRequest reads it back with a
        // GET on the same lastPageAccessed path.
        setBody("folioID", folioId);
    }
}
