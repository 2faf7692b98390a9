/*
 * Builds a GET for a school's classes from two numeric ids placed in the path, so no value goes
 * through escape; the token goes to the base request.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the classes of a school.
 */
public class ClassesOfBookRequest extends BaseServiceRequest {

    public ClassesOfBookRequest(Context context, long userId, long schoolId, String token) {
        // For example, userId 7 and schoolId 3 give "reader/user/7/school/3/classes".
        super(context, SERVICETYPES.CLASSES_OF_BOOK_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/school/%2$s/classes", userId, schoolId), token);
    }
}
