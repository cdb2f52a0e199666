package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * The client anchor of a shape (record type 61456): its bounds on the slide in master units,
 * stored as top, left, right, bottom (shorts in an 8-byte record, else ints).
 */
public class PenObject extends ShapeLeaf {
    /**
     * Bounds are kept as read, in master units; width and height are worked out from them on each
     * call.
     */
    private int top, left, right, bottom;

    @Override
    public final int readBody(ChainedInputStream in) {
        // The leading long is where the body starts; the final seek uses it to find the end of the
        // body.
        long start = DataReader.readLongValue(in);
        int length = getLength();
        // An 8-byte body holds four 2-byte values and 16 or more holds four 4-byte values; any
        // other length leaves all four bounds unchanged.
        if (length == 8) {
            top = DataReader.readShortLe(in);
            left = DataReader.readShortLe(in);
            right = DataReader.readShortLe(in);
            bottom = DataReader.readShortLe(in);
        } else if (length >= 16) {
            top = DataReader.readIntLe(in);
            left = DataReader.readIntLe(in);
            right = DataReader.readIntLe(in);
            bottom = DataReader.readIntLe(in);
        }
        // Seeking from the start skips any bytes past the ones read, so a longer body still leaves
        // the stream at the next record.
        DataReader.seek(in, start + length);
        // The extra 8 counts the position prefix, as in RecordNode.readBody.
        return length + 8;
    }

    public final int getX() {
        return left;
    }

    public final int getY() {
        return top;
    }

    public final int getWidth() {
        // Left 100 and right 300 give a width of 200; nothing checks the order, so right below
        // left gives a negative width.
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }
}
