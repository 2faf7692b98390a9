package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches how fast a book is read, in pages a minute of the recorded page visits.
 */
public class BookReadingSpeedRequest extends BaseServiceRequest {

    /**
     * Argument order differs from the path: kabookId comes before deviceId here, but deviceId is
     * the first path segment.
     */
    public BookReadingSpeedRequest(Context context, long kabookId, String deviceId, String param) {
        super(context, SERVICETYPES.BOOK_READING_SPEED_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/book/%2$s/readingSpeed?param=%3$s", deviceId, kabookId, escape(param)), null);
    }
}
