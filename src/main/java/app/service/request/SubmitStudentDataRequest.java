/*
 * Builds a POST that submits a student's saved content for review, addressed by the numeric user
 * id and sent under the given token.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Submits the student's saved content for review.
 */
public class SubmitStudentDataRequest extends BaseServiceRequest {

    public SubmitStudentDataRequest(Context context, long userId, String token) {
        // No body is set here, so the user id in the path and the token are all this request
        // carries.
        super(context, SERVICETYPES.SUBMIT_STUDENT_DATA_REQUEST, HttpMethod.POST,
                String.format("ugc/user/%1$s/submitStudentData", userId), token);
    }
}
