/*
 * Builds a GET for the user's book list, with the device id in the path and the client id and
 * downloadable flag as query values, under the user token.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the user's books, only the downloadable ones when asked.
 */
public class FetchBookListRequest extends BaseServiceRequest {

    public FetchBookListRequest(Context context, String userToken, String clientId, String deviceId, boolean isDownloadableBooks) {
        // The boolean is formatted as "true" or "false", so a false isDownloadableBooks ends the
        // address with "&downloadable=false"; only clientId goes through escape.
        super(context, SERVICETYPES.FETCH_BOOK_LIST_REQUEST, HttpMethod.GET,
                String.format("reader/distribution/%1$s/ANDROID/fetchBookList?clientID=%2$s&downloadable=%3$s", deviceId, escape(clientId), isDownloadableBooks), userToken);
    }
}
