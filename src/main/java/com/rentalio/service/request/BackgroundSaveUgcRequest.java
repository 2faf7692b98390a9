package com.rentalio.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Saves the user's content (the answers of a quiz of a book), shared with the receivers or not.
 */
public class BackgroundSaveUgcRequest extends BaseServiceRequest {

    private final String answersJson;

    public BackgroundSaveUgcRequest(Context context, long kabookId, String userToken, long userQuizId, String answersJson, boolean isShared, String submittedType, JSONArray receivers) {
        super(context, SERVICETYPES.BACKGROUND_SAVE_UGC_REQUEST, HttpMethod.POST,
                String.format("ugc/book/%1$s/saveUgc", kabookId), userToken);
        // Must be set before the body is built, since buildUgcPayload reads it.
        this.answersJson = answersJson;
        try {
            // If the answers are not JSON, the exception skips setBody and the body stays null.
            getRequest().setBody("", buildUgcPayload(kabookId, userQuizId, isShared, submittedType, receivers));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the content to save, as JSON text: the answers given to the constructor with the book,
     * quiz, sharing and receivers; empty when there are no answers.
     * @throws JSONException when the answers are not JSON
     */
    public String buildUgcPayload(long kabookId, long userQuizId, boolean isShared, String submittedType, JSONArray receivers) throws JSONException {
        if (TextUtils.isEmpty(answersJson)) {
            return "";
        }
        // The answers are parsed, so an array or object is embedded as JSON, not as a quoted
        // string. A null receivers or submittedType leaves its key out.
        return new JSONObject().put("bookID", kabookId).put("userQuizID", userQuizId).put("isShared", isShared)
                .put("submittedType", submittedType).put("receivers", receivers)
                .put("answers", new JSONTokener(answersJson).nextValue()).toString();
    }

    /**
     * @return the body of a sync of the user's items of the book: the items given and when the
     * user's items were last synced.
     */
    public JSONObject getJSONUGCSyncStatus(long bookId, long userId, boolean isShared, String lastSyncedDateTime, JSONArray ugcData) {
        try {
            return new JSONObject().put("bookID", bookId).put("userID", userId).put("isShared", isShared)
                    .put("lastSyncedDateTime", lastSyncedDateTime).put("ugcData", ugcData);
        } catch (JSONException e) {
            // None of these values can make put fail. The exception is rethrown unchecked so
            // callers need not catch it.
            throw new IllegalArgumentException(e);
        }
    }
}
