/*
 * Builds a GET asking the server to notify share recipients, with the device id in the path and
 * the session id and escaped language code as query values.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Tells the server to notify the users notes were shared with.
 */
public class NotifyUserSharedRequest extends BaseServiceRequest {

    public NotifyUserSharedRequest(Context context, long token, int sessionId, String deviceId, String langCode) {
        // The token arrives as a long and String.valueOf turns it into decimal text for the base
        // request; sessionId is an int printed as given.
        super(context, SERVICETYPES.NOTIFY_USER_SHARED_REQUEST, HttpMethod.GET,
                String.format("collaboration/user/%1$s/ANDROID/notifyShared?sessionID=%2$s&lang=%3$s", deviceId, sessionId, escape(langCode)), String.valueOf(token));
    }
}
