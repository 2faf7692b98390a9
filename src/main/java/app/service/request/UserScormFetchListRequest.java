/*
 * Builds a GET for a book's SCORM package list, with the user id and book id in the path and the
 * device id and pfd book id as query values.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches a book's SCORM packages.
 */
public class UserScormFetchListRequest extends BaseServiceRequest {

    /**
     * userId comes before context here; it, deviceId and pfdBookId all go through escape, and the
     * base request gets null where other requests pass a token.
     */
    public UserScormFetchListRequest(String userId, Context context, String deviceId, long kabookId, String pfdBookId) {
        super(context, SERVICETYPES.USER_SCORM_FETCH_LIST_REQUEST, HttpMethod.GET,
                String.format("scorm/user/%1$s/book/%2$s/list?deviceID=%3$s&pfdBookID=%4$s", escape(userId), kabookId, escape(deviceId), escape(pfdBookId)), null);
    }
}
