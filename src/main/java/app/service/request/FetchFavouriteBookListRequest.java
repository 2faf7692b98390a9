package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the user's favourite books, only the one with the ISBN when one is given.
 */
public class FetchFavouriteBookListRequest extends BaseServiceRequest {

    /**
     * Only isbn goes through escape; deviceId goes into the path as given, so it must already be
     * fit for a URL path.
     */
    public FetchFavouriteBookListRequest(Context context, String deviceId, String isbn, String token) {
        super(context, SERVICETYPES.FETCH_FAVOURITE_BOOK_LIST_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/favouriteBooks?isbn=%2$s", deviceId, escape(isbn)), token);
    }
}
