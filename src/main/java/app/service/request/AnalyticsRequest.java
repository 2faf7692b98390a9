/*
 * Builds a GET for one book's page-visit analytics; every input goes into the address, and the
 * base request gets null where other requests pass a user token.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches a reader's page visits in a book, as PageTrackingRequest recorded them.
 */
public class AnalyticsRequest extends BaseServiceRequest {

    public AnalyticsRequest(Context context, String deviceId, long kabookId, String uid, String loginId) {
        // For example, deviceId "d1" and kabookId 42 give
        // "reader/user/d1/ANDROID/book/42/analytics?uid=…"; only uid and loginId go through
        // escape.
        super(context, SERVICETYPES.ANALYTICS_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/book/%2$s/analytics?uid=%3$s&loginID=%4$s", deviceId, kabookId, escape(uid), escape(loginId)), null);
    }
}
