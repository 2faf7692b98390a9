package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.SERVICETYPES;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Asks which of the user's books were assigned since each one's last sync: each book id goes with
 * the sync date at the same place, sent as "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public class RefreshBookListRequest extends BaseServiceRequest {

    public RefreshBookListRequest(Context context, String deviceId, ArrayList<Date> sync, ArrayList<Long> bookIds, JSONArray refIds, String telNum, String token) {
        super(context, SERVICETYPES.REFRESH_BOOK_LIST_REQUEST, HttpMethod.POST,
                String.format("reader/distribution/%1$s/ANDROID/refreshBookList", deviceId), token);
        // Locale.US keeps ASCII digits whatever the device locale is. UTC makes each date the same
        // instant on every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray books = new JSONArray();
        try {
            // sync must hold a date for every book id, in the same order. Any extra dates are
            // ignored.
            for (int i = 0; i < bookIds.size(); i++) {
                books.put(new JSONObject().put("bookID", bookIds.get(i)).put("lastSync", format.format(sync.get(i))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody("books", books, "refIDs", refIds, "telNum", telNum);
    }
}
