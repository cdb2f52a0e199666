package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;

/**
 * The time of one value of an animation value list (record 61763): it becomes the key under which
 * the value that follows is stored.
 */
public class TimeSegmentAtom extends ShapeLeaf {
    private final MathExpressionRecord owner;
    private int time;

    public TimeSegmentAtom(MathExpressionRecord owner) {
        this.owner = owner;
    }

    @Override
    public final int readBody(ChainedInputStream in) {
        long start = DataReader.readLongValue(in);
        time = DataReader.readIntLe(in);
        // Seeks to the body end first, so any bytes after the int are skipped before the key is
        // handed on.
        DataReader.seek(in, start + getLength());
        // The time becomes a decimal string key; for example, 500 becomes "500".
        owner.setKey(Integer.toString(time));
        return getLength() + 8;
    }

    public final int getTime() {
        return time;
    }
}
