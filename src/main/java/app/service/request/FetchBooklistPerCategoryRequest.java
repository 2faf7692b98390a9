/*
 * Builds the same paged query as the insight request, but on categoryBookList and with an extra
 * aid value; distributionId fills the path segment.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches one page (from 1) of the categories with their books.
 */
public class FetchBooklistPerCategoryRequest extends BaseServiceRequest {

    public FetchBooklistPerCategoryRequest(Context context, String distributionId, String deviceId, int page, int size, String token, String aid) {
        // deviceId and aid go through escape; page and size are formatted as given, so page 2 and
        // size 10 give "&page=2&size=10".
        super(context, SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/categoryBookList?deviceID=%2$s&page=%3$s&size=%4$s&aid=%5$s", distributionId, escape(deviceId), page, size, escape(aid)), token);
    }
}
