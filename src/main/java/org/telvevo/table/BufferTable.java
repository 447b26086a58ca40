/*
 * Reads a FlatBuffers root table from a ByteBuffer and exposes three optional string fields, at
 * vtable offsets 6, 8 and 10, each returning null when absent. parseInto reuses a given instance;
 * parse creates a new one.
 */
package org.telvevo.table;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BufferTable extends Table {
    public static BufferTable parse(ByteBuffer byteBuffer) {
        return parseInto(byteBuffer, new BufferTable());
    }

    // The root table offset is stored at the buffer's current position.
    public static BufferTable parseInto(ByteBuffer byteBuffer, BufferTable bufferTable) {
        // Sets little-endian order on the caller's buffer, as FlatBuffers data requires; the
        // caller's buffer keeps this order afterwards.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the current position is an offset from that position. Example: position 0
        // holding 12 puts the table at 12.
        return bufferTable.init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public BufferTable init(int position, ByteBuffer byteBuffer) {
        bb_pos = position;
        bb = byteBuffer;
        return this;
    }

    public String getFirstString() {
        int offset = __offset(6);
        // __offset returns 0 when the field is absent from this table's vtable.
        if (offset != 0) {
            return __string(offset + bb_pos);
        }
        return null;
    }

    public String getSecondString() {
        int offset = __offset(8);
        if (offset != 0) {
            return __string(offset + bb_pos);
        }
        return null;
    }

    public String getThirdString() {
        int offset = __offset(10);
        if (offset != 0) {
            return __string(offset + bb_pos);
        }
        return null;
    }
}
