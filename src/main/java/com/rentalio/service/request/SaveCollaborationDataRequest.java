package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves whom a book's notes are shared with: the "collabData" of the collaboration JSON, sent once
 * {@link #prepareData} has set the body.
 */
public class SaveCollaborationDataRequest extends BaseServiceRequest {

    private final String pastewsResult;
    private final String collabJson;

    /**
     * kabookId here only builds the address. The body comes from prepareData, which takes fixedKey
     * and kabookId again, so pass the same values.
     */
    public SaveCollaborationDataRequest(Context context, long fixedKey, long kabookId, String pastewsResult, String collabJson) {
        super(context, SERVICETYPES.SAVE_COLLABORATION_DATA_REQUEST, HttpMethod.POST,
                String.format("collaboration/book/%1$s/saveCollabData", kabookId), null);
        this.pastewsResult = pastewsResult;
        this.collabJson = collabJson;
    }

    /**
     * @throws JSONException when the collaboration JSON is not an object with a "collabData" array
     */
    public void prepareData(long fixedKey, long kabookId) throws JSONException {
        // collabJson is parsed only here, so malformed JSON surfaces at prepareData rather than at
        // construction.
        setBody("fixedKey", fixedKey, "bookID", kabookId, "pastews", pastewsResult,
                "collabData", new JSONObject(collabJson).getJSONArray("collabData"));
    }
}
