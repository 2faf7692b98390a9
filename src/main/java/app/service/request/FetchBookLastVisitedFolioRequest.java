package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the page the user last read in a book, as LastPageAccessedRequest saved it.
 */
public class FetchBookLastVisitedFolioRequest extends BaseServiceRequest {

    public FetchBookLastVisitedFolioRequest(Context context, String token, String deviceId, long bookId) {
        // deviceId and bookId fill the path unescaped; the token is the last argument.
        super(context, SERVICETYPES.FETCH_BOOK_LAST_VISITED_FOLIO_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/book/%2$s/lastPageAccessed", deviceId, bookId), token);
    }
}
