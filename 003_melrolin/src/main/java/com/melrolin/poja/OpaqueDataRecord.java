/*
 * Reads a record body as raw byte values stored in an int array. Nothing in the body is
 * interpreted, and the length comes from the header.
 */
package com.melrolin.poja;

import java.util.Arrays;

public class OpaqueDataRecord extends ShapeLeaf {
    private int[] data;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        int length = this.header.getLength();
        this.data = readBytes(input, length);
        // The result is the body length plus 8, the same addition ParentRecord.readBody applies
        // per child.
        return length + 8;
    }

    private static int[] readBytes(com.melrolin.misc.ChainedInputStream input, int count) {
        // Starts with at most 1024 slots and doubles as needed, but never past count. For example,
        // 1500 bytes grow it from 1024 to 1500. A negative count returns an empty array.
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
