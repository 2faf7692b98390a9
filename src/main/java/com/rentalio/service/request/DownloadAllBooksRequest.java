/*
 * Builds a POST to reader/distribution/<deviceId>/ANDROID/downloadAllBooks with no usertoken
 * header, and BaseServiceRequest sends it and keeps the reply.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import org.json.JSONArray;

/**
 * Asks where to download all downloadable books, or the one kabookId names.
 */
public class DownloadAllBooksRequest extends BaseServiceRequest {

    public DownloadAllBooksRequest(Context context, String deviceId, JSONArray lastSync, String pfdDownload, String kabookId) {
        super(context, SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST, HttpMethod.POST,
                String.format("reader/distribution/%1$s/ANDROID/downloadAllBooks", deviceId), null);
        // setBody leaves out any key whose value is null, so a null kabookId drops bookID from the
        // body.
        setBody("lastSync", lastSync, "pfdDownload", pfdDownload, "bookID", kabookId);
    }
}
