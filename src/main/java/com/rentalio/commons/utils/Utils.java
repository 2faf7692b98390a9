package com.rentalio.commons.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Common helpers of the reader SDK.
 */
public class Utils {

    /**
     * @return the current UTC time as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String getDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime());
    }

    /** The icon font file the host chose; null means the bundled kitabooread.ttf. */
    private static String fontFilePath;

    public static String getFontFilePath() {
        return fontFilePath;
    }

    public static void setFontFilePath(String fontFilePath) {
        Utils.fontFilePath = fontFilePath;
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
