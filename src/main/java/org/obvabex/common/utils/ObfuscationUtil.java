package org.obvabex.common.utils;

/**
 * The payload encoding of record files (see org.bridevo.record.RecordWriter): each byte is XORed
 * with a repeating key, so encoding the encoded bytes gives back the plain ones.
 */
public class ObfuscationUtil {
    private static final byte[] KEY = {0x5A, (byte) 0xC3, 0x17, (byte) 0x9E, 0x61, 0x2D, (byte) 0xB8, 0x44};

    public static byte[] encode(byte[] data, int offset, int count) {
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            out[i] = (byte) (data[offset + i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
