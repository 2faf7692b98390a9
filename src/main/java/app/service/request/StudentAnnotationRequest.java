package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the user's annotations of a book saved after the last sync (a date the caller has escaped).
 */
public class StudentAnnotationRequest extends BaseServiceRequest {

    /**
     * lastSyncDateTime is not passed to escape, since the caller has escaped it already; escaping
     * here would escape it twice.
     */
    public StudentAnnotationRequest(Context context, long userId, long bookId, String folioId, String token, String lastSyncDateTime) {
        super(context, SERVICETYPES.STUDENT_ANNOTATION_REQUEST, HttpMethod.GET,
                String.format("ugc/user/%1$s/book/%2$s/annotations?folioID=%3$s&lastSyncDateTime=%4$s", userId, bookId, escape(folioId), lastSyncDateTime), token);
    }
}
