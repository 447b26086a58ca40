package org.bridevo.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.obvabex.common.utils.ObfuscationUtil;

public class RecordWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesHeaderChecksumAndEncodedPayload() throws Exception {
        File file = folder.newFile("record");
        byte[] data = "xx-record payload-xx".getBytes(StandardCharsets.UTF_8);

        // Offset 3 and length 14 select only "record payload", dropping the xx- prefix and the -xx
        // suffix.
        assertTrue(new RecordWriter(file).setPayload(data, 3, 14).commit());

        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            assertEquals(2, in.readByte());
            assertEquals(0, in.readInt());
            assertEquals(14, in.readShort());
            CRC32 crc = new CRC32();
            crc.update(data, 3, 14);
            // The checksum covers the plain slice, not the stored bytes, and getValue is cast to
            // int to match readInt.
            assertEquals((int) crc.getValue(), in.readInt());
            byte[] stored = new byte[14];
            in.readFully(stored);
            // -1 marks end of file, so the record has no trailing bytes.
            assertEquals(-1, in.read());
            assertFalse(new String(stored, StandardCharsets.UTF_8).contains("payload"));
            // encode applied to the stored bytes restores the plain slice.
            assertArrayEquals("record payload".getBytes(StandardCharsets.UTF_8), ObfuscationUtil.encode(stored, 0, 14));
        }
    }

    @Test
    public void failsWhenTheFileCannotBeOpened() throws Exception {
        File dir = folder.newFolder();
        // A directory cannot be opened as a file for writing, so commit returns false instead of
        // throwing.
        assertFalse(new RecordWriter(dir).setPayload(new byte[]{1}, 0, 1).commit());
    }
}
