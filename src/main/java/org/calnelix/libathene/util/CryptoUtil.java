/*
 * Encrypts UTF-8 text with AES in CBC mode, using the same key bytes as key and IV, and returns
 * Base64 with no line breaks.
 */
package org.calnelix.libathene.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-128 (CBC, the key as IV, PKCS5 padding) over UTF-8 text, as Base64. */
public class CryptoUtil {

    public static String encrypt(String plain, String key16) throws Exception {
        // The key must encode to exactly 16 UTF-8 bytes, because the IV must be one AES block;
        // otherwise init throws.
        byte[] key = key16.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // PKCS5 pads to whole blocks, so a 3-byte text becomes 16 bytes and then 24 Base64
        // characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
