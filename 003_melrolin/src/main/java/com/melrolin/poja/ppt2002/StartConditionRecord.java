package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * The start condition of an effect (record 61733 below an effect node; 5.0 form of the 001
 * ValueContainer): the delay of its condition atom, the sixth little-endian int of the body (as
 * StartTimeRecord reads it for a behaviour), becomes the delay of the effect.
 */
public class StartConditionRecord extends ShapeLeaf {
    protected AnimEffect effect;

    public StartConditionRecord(AnimEffect effect) {
        this.effect = effect;
    }

    @Override
    public final int readBody(ChainedInputStream source) {
        // The first five little-endian ints (20 bytes) are skipped, so the delay comes from body
        // bytes 20 to 23.
        for (int i = 0; i < 5; i++) {
            DataReader.readIntLe(source);
        }
        effect.setDelay(DataReader.readIntLe(source));
        return getLength() + 8;
    }
}
