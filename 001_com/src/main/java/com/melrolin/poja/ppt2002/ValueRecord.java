/*
 * Reads four little-endian ints, keeps only the fourth and sets it as the effect's delay time.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class ValueRecord extends ExtendedRecord {
        private int value;
        protected AnimationEffect2 animation;

        public ValueRecord(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                this.value = DataReader.readIntLe(file);
                this.animation.setDelayTime(this.value);
                // Reports the header length plus 8 as the amount read, the same rule the sibling
                // records use, even though 16 bytes were consumed.
                return this.header.getLength() + 8;
        }
}
