/*
 * Leaf record that reads a 20-byte block and passes the unsigned short at bytes 8 and 9 to the
 * AnimEffect as its shape id.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

public class SoundRecord extends ShapeLeaf {

    int soundId;
    AnimEffect effect;

    public SoundRecord(AnimEffect effect) {
        this.effect = effect;
    }

    public final int readBody(ChainedInputStream source) {
        int length = getLength();
        DataReader.readIntLe(source);
        DataReader.readIntLe(source);
        soundId = DataReader.readUnsignedShortLe(source);
        DataReader.readUnsignedShortLe(source);
        DataReader.readIntLe(source);
        DataReader.readIntLe(source);
        // The sound id goes through setShapeId, the same setter ShapeRecord uses, so whichever
        // record is read later decides the effect's shape id.
        effect.setShapeId(soundId);
        return length + 8;
    }

    public final void dump() {
        System.out.println((new StringBuilder("SoundId: ")).append(soundId).toString());
    }
}
