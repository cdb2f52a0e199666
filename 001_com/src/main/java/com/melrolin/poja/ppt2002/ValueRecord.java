package com.melrolin.poja.ppt2002;

import com.melrolin.misc.RecordStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.StreamUtil;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * Reads four ints, uses only the fourth as the effect's delay time, and reports style-B plus 8 as
 * the length.
 */
public class ValueRecord extends ExtendedRecord {
        private int value;
        protected AnimationEffect2 animation;

        public ValueRecord(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final int parseBody(final RecordStream file) {
                StreamUtil.readInt(file);
                StreamUtil.readInt(file);
                StreamUtil.readInt(file);
                this.value = StreamUtil.readInt(file);
                this.animation.setDelayTime(this.value);
                // The reported size is not the 16 bytes actually read; it is style-B plus 8.
                return this.header.getStyleB() + 8;
        }
}
