package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * Asks the server to secure an address: the "url" of the name-value pairs, sent as a JSON object
 * with the caller's device id.
 */
public class SecureUrlRequest extends BaseServiceRequest {

    public SecureUrlRequest(Context context, String deviceId, String callerDeviceId, ArrayList<NameValuePair> pairs) {
        super(context, SERVICETYPES.SECURE_URL_REQUEST, HttpMethod.POST,
                String.format("reader/distribution/%1$s/ANDROID/secureUrl", deviceId), null);
        // The same body layout VimeoUrlRequest uses, built by the shared body method.
        setBody(body(callerDeviceId, pairs));
    }

    /**
     * @return the pairs' names and values in turn, then "deviceID" and the caller's device id.
     */
    static Object[] body(String callerDeviceId, ArrayList<NameValuePair> pairs) {
        // Names and values keep the pairs' order, duplicates included; "deviceID" always comes
        // last. For [url=x] this gives ["url", "x", "deviceID", callerDeviceId]; with no pairs it
        // is just the last two.
        ArrayList<Object> body = new ArrayList<Object>();
        for (NameValuePair pair : pairs) {
            body.add(pair.getName());
            body.add(pair.getValue());
        }
        body.add("deviceID");
        body.add(callerDeviceId);
        return body.toArray();
    }
}
