/*
 * Reads four coordinates for a drawing record and passes them to the nearest enclosing PptShape.
 * The record's data length sets how each value is read: a length of 4 reads one unsigned byte
 * each, 8 uses readShortLe, and any other length uses readIntLe. The walk up the parents stops at
 * the container, so a shape above the container is never updated.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class BoundsRecord extends ExtendedRecord {

    private int top, left, right, bottom;

    @Override
    public final int readBody(ChainedInputStream stream) {
        int v = header.getLength();

        // The data size decides how wide each of the four stored values is.
        if (v == 4) {
            left = DataReader.readUnsignedByte(stream);
            top = DataReader.readUnsignedByte(stream);
            right = DataReader.readUnsignedByte(stream);
            bottom = DataReader.readUnsignedByte(stream);
        }
        else if (v == 8) {
            left = DataReader.readShortLe(stream);
            top = DataReader.readShortLe(stream);
            right = DataReader.readShortLe(stream);
            bottom = DataReader.readShortLe(stream);
        }
        else {
            left = DataReader.readIntLe(stream);
            top = DataReader.readIntLe(stream);
            right = DataReader.readIntLe(stream);
            bottom = DataReader.readIntLe(stream);
        }

        // Walk up to the enclosing shape, stopping at the sibling record.
        ParentRecord r = parent;
        while (!(r instanceof PptShape) && (r != container)) {
            r = r.parentRecord();
        }
        if (r instanceof PptShape) {
            ((PptShape) r).setGroupGeometry(top, left, getHeight(), getWidth());
        }
        // Moves the stream to startOffset + 8 + data length, whatever the reads consumed.
        seekToEnd(stream);
        // Reports the whole record size, so a 4-byte body gives 12.
        return header.getLength() + 8;
    }

    public final int getTop() {
        return top;
    }

    public final int getLeft() {
        return left;
    }

    public final int getWidth() {
        return bottom - left;
    }

    public final int getHeight() {
        return right - top;
    }
}
