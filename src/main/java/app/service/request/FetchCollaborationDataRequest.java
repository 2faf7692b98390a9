package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches a book's shared notes: all of them for an admin, else those shared with the collaboration key.
 */
public class FetchCollaborationDataRequest extends BaseServiceRequest {

    public FetchCollaborationDataRequest(Context context, long kaBookId, String collabKey, String isAdmin, String token) {
        super(context, SERVICETYPES.FETCH_COLLABORATION_DATA_REQUEST, HttpMethod.POST,
                String.format("collaboration/book/%1$s/fetchCollabData", kaBookId), token);
        // isAdmin is a String and is sent as given, not converted to a boolean here.
        setBody("collabKey", collabKey, "isAdmin", isAdmin);
    }
}
