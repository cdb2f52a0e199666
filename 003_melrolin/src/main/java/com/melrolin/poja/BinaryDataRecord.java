/*
 * Reads a record body as raw values, one int per byte, and keeps them in data. The byte count
 * comes from the header, which must be set before readBody runs.
 */
package com.melrolin.poja;

import java.util.Arrays;

public class BinaryDataRecord extends ShapeLeaf {
    private int[] data;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        int length = this.header.getLength();
        this.data = readBytes(input, length);
        // Returns the body length plus 8, the same per-record addition that ParentRecord.readBody
        // makes for each child.
        return length + 8;
    }

    private static int[] readBytes(com.melrolin.misc.ChainedInputStream input, int count) {
        // The array starts with at most 1024 entries and doubles on demand, capped at count. For
        // 3000 bytes it grows 1024, then 2048, then 3000. A negative count gives an empty array.
        int[] bytes = new int[Math.max(0, Math.min(count, 1024))];
        for (int i = 0; i < count; i++) {
            if (i == bytes.length) {
                bytes = Arrays.copyOf(bytes, (int) Math.min((long) count, bytes.length * 2L));
            }
            bytes[i] = DataReader.readByteValue(input);
        }
        return bytes;
    }

    @Override
    public final void dump() {
        int length = this.header.getLength();
        for (int i = 0; i < length; i++) {
            if (i % 20 == 0) {}
        }
    }
}
