/*
 * Stand-in for the book-content decryption, whose scheme is not part of this code: it passes the
 * chapter text through unchanged, so unencrypted books read as they are.
 */
package com.rentalio.epubreader.Utility;

public class ContentDecryptor {

    /**
     * @return the content as given; the file name would select the key.
     */
    public static String decrypt(String content, String fileName) {
        return content;
    }
}
