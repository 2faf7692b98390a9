/*
 * Builds a POST of a teacher annotation: the constructor sets the address and token, and
 * setAnnotation adds the body afterwards.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Submits a teacher's annotation, set with {@link #setAnnotation}, for the teacher's students.
 */
public class SubmitTeacherAnnotationRequest extends BaseServiceRequest {

    public SubmitTeacherAnnotationRequest(Context context, long accessType, long tokenId, String userId) {
        // userId goes through escape because it is a string in the path; accessType is a long in
        // the query, and tokenId is turned into decimal text.
        super(context, SERVICETYPES.SUBMIT_TEACHER_ANNOTATION_REQUEST, HttpMethod.POST,
                String.format("ugc/user/%1$s/teacherAnnotations?accessType=%2$s", escape(userId), accessType), String.valueOf(tokenId));
    }

    public void setAnnotation(String annotation) {
        // This is the only place the body is set, so it must be called before the request goes
        // out, or the request leaves with no body.
        setBody("annotation", annotation);
    }
}
