/*
 * Reads four little-endian unsigned shorts. The first becomes the handler's symmetric flag value,
 * a fourth equal to 49024 marks the handler as reversed, and the middle two are skipped.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.DataReader;

public class VisibilityRecord extends ExtendedRecord {
        int delay = 0;
        AnimationEffectHandler context;

        /**
         * context is used on every read, so it must be non-null.
         */
        public VisibilityRecord(final AnimationEffectHandler context) {
                super();
                this.context = context;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                int b = 0;
                b += this.header.getLength();
                this.delay = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                // Any other value leaves reverse untouched rather than clearing it.
                if (DataReader.readUnsignedShortLe(file) == 49024) {
                        this.context.setReverse(true);
                }

                // Returns the header length plus 8, matching the four 2-byte reads.
                b += 8;
                this.context.setSymmetricFlag(this.delay);
                return b;
        }
}
