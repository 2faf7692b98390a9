/*
 * Builds a GET for the user's collection ids, with the device id in the path and the client and
 * user ids as query values, under the given token.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Fetches the ids of the user's book collections.
 */
public class FetchCollectionCbmIdRequest extends BaseServiceRequest {

    public FetchCollectionCbmIdRequest(Context context, String token, String deviceId, String clientId, long userId) {
        // userId is a long formatted in decimal; only clientId goes through escape.
        super(context, SERVICETYPES.FETCH_COLLECTION_CBM_ID_REQUEST, HttpMethod.GET,
                String.format("reader/user/%1$s/ANDROID/collectionCbmId?clientID=%2$s&userID=%3$s", deviceId, escape(clientId), userId), token);
    }
}
