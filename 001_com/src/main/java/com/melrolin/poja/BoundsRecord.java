package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

/**
 * Reads a four value bounding box and passes it to the enclosing shape as the group geometry.
 */
public class BoundsRecord extends ExtendedRecord {

    private int top, left, right, bottom;

    @Override
    public final int parseBody(RecordStream stream) {
        // A data length of 4 holds four bytes and 8 holds four shorts; any other length is read as
        // four ints.
        int v = header.getDataLength();

        // The data size decides how wide each of the four stored values is.
        if (v == 4) {
            left = StreamUtil.readByte(stream);
            top = StreamUtil.readByte(stream);
            right = StreamUtil.readByte(stream);
            bottom = StreamUtil.readByte(stream);
        }
        else if (v == 8) {
            left = StreamUtil.readShort(stream);
            top = StreamUtil.readShort(stream);
            right = StreamUtil.readShort(stream);
            bottom = StreamUtil.readShort(stream);
        }
        else {
            left = StreamUtil.readInt(stream);
            top = StreamUtil.readInt(stream);
            right = StreamUtil.readInt(stream);
            bottom = StreamUtil.readInt(stream);
        }

        // Walk up to the enclosing shape, stopping at the sibling record.
        GroupRecord r = parent;
        // The search ends at a null parent only if the sibling is null too.
        while (!(r instanceof PptShape) && (r != sibling)) {
            r = r.parentRecord();
        }
        if (r instanceof PptShape) {
            ((PptShape) r).setGroupGeometry(top, left, getHeight(), getWidth());
        }
        // Moves to the record's end even if fewer bytes were read than the data length.
        seekToEnd(stream);
        // The 8 adds the record header to the data length.
        return header.getDataLength() + 8;
    }

    public final int getTop() {
        return top;
    }

    public final int getLeft() {
        return left;
    }

    /**
     * Width is bottom minus left and height is right minus top, in the order these fields were
     * read.
     */
    public final int getWidth() {
        return bottom - left;
    }

    public final int getHeight() {
        return right - top;
    }
}
