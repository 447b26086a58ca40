/*
 * Hashes text to an MD5 hex string.
 */
package org.obvabex.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConvertUtil {

    /** The MD5 of the text's UTF-8 bytes, in lowercase hex. */
    public static String getMD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" keeps the leading zero, so each of the 16 digest bytes gives two
                // characters, 32 in all; the byte 0x0a gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
