package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Helpers of the reader.
 */
public class Utils {

    /** How the reader turns pages: 0 across (paged), otherwise down (scrolled). */
    public static int READER_ORIENTATION = 0;

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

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
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @return true on a phone: the smallest screen side is under 600 dp
     */
    public static boolean isDeviceTypeMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * @return the string stored under key in the named preferences, or defaultValue.
     */
    public static String getSharedPreferenceStringValue(Context context, String prefName, String key, String defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * @return the text escaped to go into a URL.
     */
    public static String escapeString(String text) {
        return Uri.encode(text);
    }
}
