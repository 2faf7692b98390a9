package security;

import android.content.Context;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The digest, clock and cipher of the signed "hash" headers the book server and its clients
 * exchange: "digest:time:user token", encrypted with Blowfish under a key made of a length and a
 * salt, in Base64.
 */
public class HashUtils {

    private static final String CIPHER = "Blowfish/ECB/PKCS5Padding";

    /**
     * @return the MD5 digest of the text's UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so the result is always 32 digits. A digest starting 0x0a
            // still gives "0a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Null instead of an exception, also for a null text; callers must check.
            return null;
        }
    }

    /**
     * @return the time signed headers carry, in milliseconds since the epoch.
     */
    public static long getServerTime(Context context) {
        return System.currentTimeMillis();
    }

    /**
     * @return the text encrypted with the key, in Base64, or null when it cannot be.
     */
    public static String encrypt(String plain, String key) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, which a header value needs.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the text {@link #encrypt} made with the same key, or null when the input is missing
     * or does not decrypt with this key.
     */
    public static String decrypt(String encrypted, String key) {
        try {
            // DEFAULT decoding also accepts input that is split across lines.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The key's UTF-8 bytes are used as they are, with no derivation. A key of a length
        // Blowfish does not accept makes init throw, so encrypt and decrypt return null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
        return cipher;
    }
}
