/*
 * Writes one record to a file: a leading byte 2, the version int, the payload length as a short, a
 * CRC32 of the bytes before encoding, then the encoded payload. setPayload must come before
 * commit, and commit closes the stream whether the write succeeds or fails, so a writer can save
 * one record.
 */
package org.bridevo.record;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import org.obvabex.common.utils.ObfuscationUtil;

public class RecordWriter {

    private DataOutputStream output;
    private int version;
    private byte[] payload;
    private short length;
    private int checksum;

    public RecordWriter(File log) {

        try {
            output = new DataOutputStream(new FileOutputStream(log));

        } catch (Exception iofe) {
            // output stays null; commit() then reports failure
        }
    }

    public RecordWriter setPayload(byte[] data, int offset, int count) {

        // Only the low 16 bits of count are kept, so 70000 is stored as 4464; writeShort writes
        // those same 16 bits.
        this.length = (short)(count & 0x0FFFF);

        CRC32 crc = new CRC32();
        crc.update(data, offset, count);
        // The mask keeps the 32-bit CRC value, and the int cast keeps its bits unchanged.
        this.checksum = (int)(0xFFFFFFFFL & crc.getValue());

        this.payload = ObfuscationUtil.encode(data, offset, count);

        return this;
    }

    public boolean commit() {
        if (output == null) {
            return false;
        }

        if (payload == null) {
            return false;
        }

        try {
            output.writeByte(2);
            output.writeInt(version);
            output.writeShort(length);
            output.writeInt(checksum);
            output.write(payload);

            output.flush();
        }
        catch (Exception iofe) {

            return false;
        }
        finally {
            try {
                output.close();
            } catch (IOException e) {
            }
        }


        return true;
    }
}
