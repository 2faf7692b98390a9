package com.rentalio.Analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records the reader's analytics events. The analytics backend is not part of this SDK, so each
 * event is kept in the log under the tag {@link #TAG}, where it can be read.
 */
public class AnalyticsManager {

    public static final String TAG = "AnalyticsManager";
    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    /**
     * The context is not used. synchronized ensures only one instance is made when called from
     * several threads.
     */
    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Records one event: its name, the id it is about, the folio it happened on and its JSON
     * properties.
     */
    public void TrackEvent(String eventName, String id, String folioID, String jsonProperties) {
        // For example "BOOKOPEN id=7 folio=f1 {}"; null parts print as "null".
        Log.i(TAG, eventName + " id=" + id + " folio=" + folioID + " " + jsonProperties);
    }
}
