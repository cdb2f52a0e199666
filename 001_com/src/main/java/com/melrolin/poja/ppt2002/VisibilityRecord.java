package com.melrolin.poja.ppt2002;

import com.melrolin.misc.RecordStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.StreamUtil;

/**
 * Reads four unsigned shorts: the first is the symmetric flag, and a fourth equal to 49024 turns
 * reverse on.
 */
public class VisibilityRecord extends ExtendedRecord {
        int delay = 0;
        AnimationEffectHandler context;

        public VisibilityRecord(final AnimationEffectHandler context) {
                super();
                this.context = context;
        }

        @Override
        public final int parseBody(final RecordStream file) {
                int b = 0;
                b += this.header.getStyleB();
                this.delay = StreamUtil.readUnsignedShort(file);
                StreamUtil.readUnsignedShort(file);
                StreamUtil.readUnsignedShort(file);
                if (StreamUtil.readUnsignedShort(file) == 49024) {
                        // Reverse is only ever set to true here; any other value leaves the
                        // handler's earlier setting as it was.
                        this.context.setReverse(true);
                }

                b += 8;
                this.context.setSymmetricFlag(this.delay);
                return b;
        }
}
