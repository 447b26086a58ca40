/*
 * Builds a FlatBuffers table in memory and checks that BufferTable.parse reads its string fields
 * back by slot.
 */
package org.telvevo.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.junit.Test;

public class BufferTableTest {
    @Test
    public void readsTheStringFieldsOfTheRootTable() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // Both strings are created before startObject because a FlatBufferBuilder cannot build
        // nested data while a table is open.
        int first = builder.createString("alpha");
        int second = builder.createString("beta");
        // The table has four slots: slot 0 holds the int 42, slots 1 and 2 hold the two string
        // offsets, and slot 3 is left unset. The test expects the third string to read as null.
        builder.startObject(4);
        builder.addInt(0, 42, 0);
        builder.addOffset(1, first, 0);
        builder.addOffset(2, second, 0);
        builder.finish(builder.endObject());

        BufferTable table = BufferTable.parse(ByteBuffer.wrap(builder.sizedByteArray()));

        assertEquals("alpha", table.getFirstString());
        assertEquals("beta", table.getSecondString());
        assertNull(table.getThirdString());
    }
}
