package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;

/**
 * The atom of an effect behaviour (record 61750; 5.0 form of the 001 DelayRecord): its third
 * unsigned short is the transition, 0 in or 1 out, which is the direction of a fade.
 */
public class EffectBehaviorAtom extends ShapeLeaf {
    TransitionAnimator context;

    public EffectBehaviorAtom(TransitionAnimator context) {
        this.context = context;
    }

    @Override
    public final int readBody(ChainedInputStream source) {
        // The first two unsigned shorts are read only to reach the third.
        DataReader.readUnsignedShortLe(source);
        DataReader.readUnsignedShortLe(source);
        context.setDirection(DataReader.readUnsignedShortLe(source));
        // The 8-byte record header is counted along with the body.
        return getLength() + 8;
    }
}
