package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Asks for one page of the books assigned between two dates, sorted by title ("desc" for descending).
 */
public class FetchBooksForCollectionRequest extends BaseServiceRequest {

    public FetchBooksForCollectionRequest(Context context, String deviceId, String startDate, String endDate, int currentPage, int pageCount, String userToken, String sortingOrder) {
        // Dates and sort order are escaped; page and count go in as integers, e.g.
        // page=2&count=10.
        super(context, SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION_REQUEST, HttpMethod.GET,
                String.format("reader/distribution/%1$s/ANDROID/collectionBooks?startDate=%2$s&endDate=%3$s&page=%4$s&count=%5$s&sort=%6$s", deviceId, escape(startDate), escape(endDate), currentPage, pageCount, escape(sortingOrder)), userToken);
    }
}
