package org.obvabex.common.utils;

/**
 * The byte encoding of record payloads: each byte XORed with a rolling key.
 */
public class ObfuscationUtil {
    private static final byte[] KEY = {0x5a, 0x3c, 0x71, 0x0e, 0x27, 0x49, 0x66, 0x13};

    public static byte[] encode(byte[] data, int offset, int count) {
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            out[i] = (byte) (data[offset + i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
