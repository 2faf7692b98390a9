/*
 * Builds a POST for one quiz's saved content: the book id picks the address, and the quiz id,
 * submission type and payload travel in the body under the given token.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the user's saved content (answers) of one quiz of a book.
 */
public class BackgroundFetchUgcRequest extends BaseServiceRequest {

    public BackgroundFetchUgcRequest(Context context, String token, long userQuizId, long kabookId, String submittedType, String payLoad) {
        super(context, SERVICETYPES.BACKGROUND_FETCH_UGC_REQUEST, HttpMethod.POST,
                String.format("ugc/book/%1$s/fetchUgc", kabookId), token);
        // setBody takes names and values in turn, so these six arguments make three fields, with
        // userQuizId going in as a long.
        setBody("userQuizID", userQuizId, "submittedType", submittedType, "payload", payLoad);
    }
}
