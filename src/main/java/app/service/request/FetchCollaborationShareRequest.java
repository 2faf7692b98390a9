/*
 * Builds a POST for a book's note-sharing data: the book id picks the address, and pastews is the
 * only body field, sent under the given token.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches whom each of a book's notes is shared with.
 */
public class FetchCollaborationShareRequest extends BaseServiceRequest {

    public FetchCollaborationShareRequest(Context context, long bookId, String pastews, String token) {
        super(context, SERVICETYPES.FETCH_COLLABORATION_SHARE_REQUEST, HttpMethod.POST,
                String.format("collaboration/book/%1$s/fetchShareData", bookId), token);
        // pastews is passed on under its own name, unchanged.
        setBody("pastews", pastews);
    }
}
