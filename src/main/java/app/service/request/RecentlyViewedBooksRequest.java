package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the books a reader opened last first, only those of the category filterId when one is given.
 */
public class RecentlyViewedBooksRequest extends BaseServiceRequest {

    /**
     * loginId and filterId both go through escape; deviceId does not. The request passes null as
     * its token.
     */
    public RecentlyViewedBooksRequest(Context context, String deviceId, String loginId, String filterId) {
        super(context, SERVICETYPES.RECENTLY_VIEWED_BOOKS_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/recentlyViewed?loginID=%2$s&filterID=%3$s", deviceId, escape(loginId), escape(filterId)), null);
    }
}
