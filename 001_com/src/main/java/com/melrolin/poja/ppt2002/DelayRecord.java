/*
 * Reads a fixed body of four little-endian unsigned shorts, keeps only the third, and passes it to
 * the handler's setScaleX.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.DataReader;

public class DelayRecord extends ExtendedRecord {
        int value = 0;
        AnimationEffectHandler target;

        /**
         * target is used unconditionally in readBody, so it must be non-null before parsing.
         */
        public DelayRecord(final AnimationEffectHandler target) {
                super();
                this.target = target;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                int bytesread = 0;
                bytesread += this.header.getLength();
                DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                this.value = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                // The count returned is the header length plus 8, matching the four 2-byte reads.
                bytesread += 8;
                this.target.setScaleX(this.value);
                return bytesread;
        }
}
