/*
 * Builds a GET on a fixed address, so the token is the only input that varies from call to call.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the time index of the books' tables of contents.
 */
public class TocTimeIndexRequest extends BaseServiceRequest {

    public TocTimeIndexRequest(Context context, String token) {
        // The path has no format arguments, so String.format is not used.
        super(context, SERVICETYPES.TOC_TIME_INDEX_REQUEST, HttpMethod.GET,
                "reader/user/tocTimeIndex", token);
    }
}
