package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import device.TabletUtils;

/**
 * Helpers of the reader.
 */
public class Utils {

    /** How the reader turns pages: 0 across (paged), otherwise down (scrolled). */
    public static int READER_ORIENTATION = 0;

    /**
     * @return this device's id (Settings.Secure.ANDROID_ID), sent to the book server.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the current UTC time as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String getDateTime() {
        return com.rentalio.commons.utils.Utils.getDateTime();
    }

    /**
     * @return the whole seconds from {@code start} to {@code end}, both from {@link #getDateTime()};
     * 0 when either cannot be read
     */
    public static long getTimeSpentInSecond(String start, String end) {
        // Made on each call, since a SimpleDateFormat keeps parse state and cannot be shared
        // across threads.
        SimpleDateFormat format = new SimpleDateFormat(com.rentalio.commons.utils.Utils.DATE_TIME_FORMAT);
        // Parsed as UTC to match getDateTime. With the device zone, a daylight-saving change
        // between the two times would shift the result by an hour.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Integer division drops the rest: 10:00:00.000 to 10:01:30.500 is 90500 ms, which
            // gives 90. An end before the start gives a negative number.
            return (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
        } catch (ParseException e) {
            // Only unreadable text gives 0. A null start or end throws instead.
            return 0;
        }
    }

    /**
     * @return true on a phone, false on a tablet
     */
    public static boolean isDeviceTypeMobile(Context context) {
        return !TabletUtils.isTablet(context);
    }

    /**
     * @return the string stored under key in the named preferences, or defaultValue.
     */
    public static String getSharedPreferenceStringValue(Context context, String prefName, String key, String defaultValue) {
        return com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(context, prefName, key, defaultValue);
    }

    /**
     * @return the text escaped to go into a URL.
     */
    public static String escapeString(String text) {
        // Spaces become %20, not +. Letters, digits and _-!.~'()* are kept as they are.
        return Uri.encode(text);
    }
}
