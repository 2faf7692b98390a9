package com.rentalio.commons.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Common helpers of the reader SDK.
 */
public class Utils {

    /** The form of {@link #getDateTime()}'s time stamps. */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * @return the current UTC time as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String getDateTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
        // Stamps are in UTC, so they compare the same whatever the device's zone. The fixed-width
        // form also sorts in time order.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime());
    }

    /** @return the host's icon font file: none is set, so null, and callers use kitabooread.ttf. */
    public static String getFontFilePath() {
        return null;
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getSharedPreferenceIntValue(Context context, String fileName, String key, int defaultValue) {
        // defaultValue is returned when the key is missing. A value of another type under the key
        // throws ClassCastException.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void insertSharedPrefernceIntValues(Context context, String fileName, String key, int value) {
        // apply() writes in the background, but a read right after still sees the new value in
        // memory.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getSharedPreferenceStringValue(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /** Reads a flag from the SDK's own preferences, "kitabooSDKPreference". */
    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(SDK_PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        context.getSharedPreferences(SDK_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Only the boolean helpers use this file; the others take fileName.
     */
    private static final String SDK_PREFERENCES = "kitabooSDKPreference";

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard even when the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
