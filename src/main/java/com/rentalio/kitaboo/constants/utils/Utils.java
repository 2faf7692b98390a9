package com.rentalio.kitaboo.constants.utils;

import security.HashUtils;

/**
 * Helpers of the app's parts. The digest, clock and cipher of the catalogue requests' signed
 * "hash" headers are those of {@link HashUtils}, so both request frameworks sign alike.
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
}
