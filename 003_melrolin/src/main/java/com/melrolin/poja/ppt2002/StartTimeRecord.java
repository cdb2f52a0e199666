/*
 * Leaf record that reads six little-endian ints, keeps the sixth as the start time and reports it
 * to the TransitionAnimator.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class StartTimeRecord extends ShapeLeaf {

    protected int startTime;
    protected AnimEffect effect;
    TransitionAnimator transition;

    public StartTimeRecord(AnimEffect effect, TransitionAnimator transition) {
        this.effect = effect;
        this.transition = transition;
    }

    public final int readBody(ChainedInputStream source) {
        int length = getLength();
        // The first five ints are skipped, so 24 bytes are consumed whatever getLength says, while
        // the returned count is still getLength() + 8.
        DataReader.readIntLe(source);
        DataReader.readIntLe(source);
        DataReader.readIntLe(source);
        DataReader.readIntLe(source);
        DataReader.readIntLe(source);
        startTime = DataReader.readIntLe(source);
        transition.setStartTime(startTime);
        return length + 8;
    }

    public final void dump() {
        System.out.println((new StringBuilder("StartTime = ")).append(startTime).toString());
    }
}
