/*
 * Reads header-length bytes, storing each unsigned byte as one int in values, and returns the
 * 8-byte header plus that length.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class IntArrayRecord3 extends ShapeLeaf {
    private int[] values;

    @Override
    public final int readBody(ChainedInputStream di) {
        int len = header.getLength();

        // A length of zero gives an empty array and reads nothing.
        values = new int[len];

        for (int i = 0; i < len; i++)
            values[i] = DataReader.readUnsignedByte(di);

        return 8 + len;
    }

    @Override
    public final void dump() {
        int len = header.getLength();

        for (int i = 0; i < len; i++) {
            if (i % 20 == 0) {
            }
        }
    }
}
