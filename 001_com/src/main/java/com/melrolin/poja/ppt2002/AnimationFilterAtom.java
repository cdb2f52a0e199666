package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The start condition of a behaviour (record 61733, read as one block): its delay, the sixth int
 * counted from the container header, is the start time of the handler. 001 form of 003
 * StartTimeRecord.
 */
public class AnimationFilterAtom extends ShapeLeaf {
        protected int startTime;
        protected AnimationEffect2 animation;
        AnimationEffectHandler context;

        public AnimationFilterAtom(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                final int length = this.getLength();
                // The first five ints are read only to move past them; their values are not kept.
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                this.startTime = DataReader.readIntLe(file);
                // The handler is told as soon as the start time is read.
                this.context.createByType(this.startTime);
                // Returns the record length plus its 8-byte header, however many body bytes were
                // read above.
                return length + 8;
        }
}
