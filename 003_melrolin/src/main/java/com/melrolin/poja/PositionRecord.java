/*
 * Reads two little-endian 32-bit coordinates from the body and prints them on dump. The reported
 * size is the header length plus 8.
 */
package com.melrolin.poja;

public class PositionRecord extends ShapeLeaf {
    private int x;
    private int y;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        this.x = DataReader.readIntLe(input);
        this.y = DataReader.readIntLe(input);
        return this.header.getLength() + 8;
    }

    @Override
    public final void dump() {
        System.out.println("m_x " + this.x);
        System.out.println("m_y " + this.y);
    }
}
