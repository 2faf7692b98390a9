package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * Asks for the address to play a hosted video: its "videoId" among the name-value pairs, sent like
 * SecureUrlRequest's.
 */
public class VimeoUrlRequest extends BaseServiceRequest {

    public VimeoUrlRequest(Context context, String deviceId, String callerDeviceId, ArrayList<NameValuePair> pairs) {
        super(context, SERVICETYPES.VIMEO_URL_REQUEST, HttpMethod.POST,
                String.format("reader/distribution/%1$s/ANDROID/vimeoUrl", deviceId), null);
        // The body is the pairs in their order, then "deviceID" and callerDeviceId last, as
        // SecureUrlRequest builds it.
        setBody(SecureUrlRequest.body(callerDeviceId, pairs));
    }
}
