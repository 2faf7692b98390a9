package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches a teacher's annotations submitted after the last sync (a date the caller has escaped).
 */
public class TeacherAnnotationRequest extends BaseServiceRequest {

    /**
     * As in StudentAnnotationRequest, lastSyncDateTime is not passed to escape; userId is,
     * kabookId is written in decimal.
     */
    public TeacherAnnotationRequest(Context context, long kabookId, String lastSyncDateTime, String token, String userId) {
        super(context, SERVICETYPES.TEACHER_ANNOTATION_REQUEST, HttpMethod.GET,
                String.format("ugc/user/%1$s/book/%2$s/teacherAnnotations?lastSyncDateTime=%3$s", escape(userId), kabookId, lastSyncDateTime), token);
    }
}
