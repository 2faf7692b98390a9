/*
 * Builds a paged GET for the insight screen, with distributionId in the path segment and the
 * device id sent as the deviceID query value, under the given token.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches one page (from 1) of the categories with their books, for the insight screen.
 */
public class FetchBooklistPerCategoryInsightRequest extends BaseServiceRequest {

    public FetchBooklistPerCategoryInsightRequest(Context context, String distributionId, String deviceId, int page, int size, String token) {
        // page and size are ints formatted as given, so page 1 and size 20 give
        // "...&page=1&size=20"; only deviceId goes through escape.
        super(context, SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_INSIGHT_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/categoryBookListInsight?deviceID=%2$s&page=%3$s&size=%4$s", distributionId, escape(deviceId), page, size), token);
    }
}
