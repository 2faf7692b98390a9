package com.rentalio.kitaboo.constants.utils;

import android.content.Context;

import com.rentalio.kitaboocloud.R;

import security.HashUtils;

/**
 * Helpers of the app's parts: its current language and saved string settings. The digest, clock
 * and cipher of the catalogue requests' signed "hash" headers are those of {@link HashUtils}, so
 * both request frameworks sign alike.
 */
public class Utils {

    /**
     * @return the MD5 digest of the text, as 32 lowercase hex digits.
     */
    public static String getHashMD5String(String text) {
        return HashUtils.hash(text);
    }

    /**
     * @return the current time in milliseconds since the epoch.
     */
    public static long getCurrentUTCEpocTime() {
        return HashUtils.getServerTime(null);
    }

    /**
     * @return the text encrypted with the key, in Base64.
     */
    public static String encryptBlowfish(String text, String key) {
        return HashUtils.encrypt(text, key);
    }

    /**
     * @return the text {@link #encryptBlowfish} made with the same key, or null when the input is
     * missing or does not decrypt with this key.
     */
    public static String convertBlowFishToBaseString(String encrypted, String key) {
        return HashUtils.decrypt(encrypted, key);
    }

    /** @return the app's client id (white label), from its resources. */
    public static String clientIDCheck(Context context) {
        // Comes from the app's resources, so it is the same for every user of one build.
        return context.getString(R.string.client_id);
    }

    /** @return whether the app's resources are in Arabic. */
    public static boolean isArabicLanguage(Context context) {
        return "ar".equals(language(context));
    }

    /** @return whether the app's resources are in Hebrew. */
    public static boolean isHebrewLanguage(Context context) {
        String language = language(context);
        // Both codes are checked, because some Java runtimes report Hebrew as "iw" and others as
        // "he".
        return "he".equals(language) || "iw".equals(language);
    }

    private static String language(Context context) {
        // Reads the resources' configuration, so it follows the language the app's resources use,
        // not the device default.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** Saves a string setting in the named preferences; a null value removes it. */
    public static void insertSharedPrefernceStringValues(Context context, String prefsName, String key,
            String value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** @return the string setting saved under the key, or the default when none is. */
    public static String getSharedPreferenceStringValue(Context context, String prefsName, String key,
            String defaultValue) {
        return com.rentalio.commons.utils.Utils.getSharedPreferenceStringValue(context, prefsName, key, defaultValue);
    }
}
