package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.provider.Settings;

/**
 * Helpers of the reader.
 */
public class Utils {

    /**
     * @return this device's id (Settings.Secure.ANDROID_ID), sent to the book server.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
