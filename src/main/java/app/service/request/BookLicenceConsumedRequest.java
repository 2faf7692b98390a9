package app.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.BaseServiceRequest;

/**
 * Marks a book licence as used by this device; a device type other than "ANDROID" is sent as "PC".
 */
public class BookLicenceConsumedRequest extends BaseServiceRequest {

    public BookLicenceConsumedRequest(Context context, String userToken, String deviceId, long kabookId, String hardwareKey) {
        // Matching ignores case: "android" gives ANDROID, while any other value, including null,
        // gives PC in the path.
        super(context, SERVICETYPES.BOOK_LICENCE_CONSUMED_REQUEST, HttpMethod.GET,
                String.format("reader/license/%1$s/%2$s/%3$s/consumeLicense", deviceId, "ANDROID".equalsIgnoreCase(hardwareKey) ? "ANDROID" : "PC", kabookId), userToken);
    }
}
