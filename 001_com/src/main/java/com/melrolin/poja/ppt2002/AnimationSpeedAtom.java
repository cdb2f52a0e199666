package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The time node atom of a behaviour (record 61735): its seventh int is the duration of the
 * handler. 001 form of 003 DurationRecord.
 */
public class AnimationSpeedAtom extends ShapeLeaf {
        protected int duration;
        protected AnimationEffect2 animation;
        AnimationEffectHandler context;

        public AnimationSpeedAtom(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                final int length = this.getLength();
                // Six ints before the duration and one after it are read and dropped, so the body
                // read here is 32 bytes.
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                this.duration = DataReader.readIntLe(file);
                // The handler gets the int exactly as read; no unit conversion is done here.
                this.context.setDuration(this.duration);
                DataReader.readIntLe(file);
                return length + 8;
        }
}
