/*
 * Builds a GET for a book's download address. The two constructors share PATH and differ only in
 * the query they append and in how the book id and token arrive.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Asks where to download one of the user's books.
 */
public class UserBookDownloadRequest extends BaseServiceRequest {

    /**
     * PATH ends in "?" so each constructor appends its own query; both fill %1$s with deviceId and
     * %2$s with the book id.
     */
    private static final String PATH = "reader/distribution/%1$s/ANDROID/book/%2$s/download?";

    /**
     * This phone-number variant takes bookId as a string, which goes through escape, and turns the
     * long token into text.
     */
    public UserBookDownloadRequest(Context context, long token, String telNumber, String deviceId, String bookId) {
        super(context, SERVICETYPES.USER_BOOK_DOWNLOAD_REQUEST, HttpMethod.GET,
                String.format(PATH + "telNumber=%3$s", deviceId, escape(bookId), escape(telNumber)), String.valueOf(token));
    }

    /**
     * This purpose variant takes bookId as a long printed in decimal, so 42 gives
     * ".../book/42/download?purpose=...&reason=...", with both values escaped.
     */
    public UserBookDownloadRequest(Context context, long bookId, String requestPurpose, String deviceId, String userToken, String reason) {
        super(context, SERVICETYPES.USER_BOOK_DOWNLOAD_REQUEST, HttpMethod.GET,
                String.format(PATH + "purpose=%3$s&reason=%4$s", deviceId, bookId, escape(requestPurpose), escape(reason)), userToken);
    }
}
