package com.rentalio.commons.utils;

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
}
