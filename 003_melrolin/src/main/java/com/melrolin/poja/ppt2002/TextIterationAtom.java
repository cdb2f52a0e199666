package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * How an effect steps through its text (record 61760 below an effect node; 5.0 form of the 001
 * TransitionRecord): kind 1 by word, kind 2 by letter, and the delay between the steps, a speed
 * code that is 100 (percent) at 17096.
 */
public class TextIterationAtom extends ShapeLeaf {
    protected AnimEffect effect;

    public TextIterationAtom(AnimEffect effect) {
        this.effect = effect;
    }

    @Override
    public final int readBody(ChainedInputStream source) {
        // The first short is read and not used.
        DataReader.readUnsignedShortLe(source);
        int speed = DataReader.readUnsignedShortLe(source);
        int kind = DataReader.readUnsignedShortLe(source);
        if (kind == 1) {
            effect.setAnimateByWord(true);
        } else if (kind == 2) {
            effect.setAnimateByLetter(true);
        }
        // A speed of 0 gives a delay of 0 without being decoded.
        effect.setAnimTextDelay(speed == 0 ? 0 : decodeSpeed(speed));
        return getLength() + 8;
    }

    public final int decodeSpeed(int speed) {
        // Each full 128 above 17096 doubles the result and each full 128 below halves it. The low
        // seven bits add or take a finer step. For example, 17116 gives 110, 17352 gives 100 << 2
        // = 400, and 16948 gives (100 - 10) >> 1 = 45.
        int delta = Math.abs(speed - 17096);
        int n = 100;
        if (speed > 17096) {
            n = 100 + (delta % 128 < 56 ? (delta % 128) >> 1 : delta % 128 - 28) << (delta >> 7);
        } else if (speed < 17096) {
            n = 100 - ((delta % 128) >> 1) >> (delta >> 7);
        }
        return n;
    }
}
