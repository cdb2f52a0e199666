/*
 * Reads one little-endian int as a position and exposes it through a getter and dump.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class SlidePositionRecord extends ShapeLeaf {
    private int position;

    @Override
    public final int readBody(ChainedInputStream di) {
        position = DataReader.readIntLe(di);
        // The returned size is the declared length plus 8, whatever was read.
        return header.getLength() + 8;
    }

    public final int getPosition() {
        return position;
    }

    @Override
    public final void dump() {
        System.out.println("m_position " + position);
    }
}
