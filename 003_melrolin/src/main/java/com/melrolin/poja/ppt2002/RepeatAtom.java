package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;

/**
 * Record 61737 of an animation behaviour: four unsigned shorts; the first is the symmetry type of
 * the animator, and a fourth equal to 49024 turns repeat on.
 */
public class RepeatAtom extends ShapeLeaf {
    int delay = 0;
    TransitionAnimator context;

    public RepeatAtom(TransitionAnimator context) {
        this.context = context;
    }

    @Override
    public final int readBody(ChainedInputStream in) {
        long start = DataReader.readLongValue(in);
        delay = DataReader.readUnsignedShortLe(in);
        DataReader.readUnsignedShortLe(in);
        DataReader.readUnsignedShortLe(in);
        // Only a fourth short of exactly 49024 sets repeat. Any other value leaves the animator's
        // repeat flag as it was and never clears it.
        if (DataReader.readUnsignedShortLe(in) == 49024) {
            context.setRepeat(true);
        }
        // The first short is passed on as the symmetry type whether or not repeat was set.
        context.setSymmetryType(delay);
        // Seeks to the end of the body, so any bytes after the four shorts are skipped.
        DataReader.seek(in, start + getLength());
        return getLength() + 8;
    }
}
