package com.melrolin.poja.ppt2002;

import com.melrolin.misc.RecordStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.StreamUtil;

/**
 * Reads an 8-byte body and passes its third unsigned short to the handler as the X scale.
 */
public class DelayRecord extends ExtendedRecord {
        int value = 0;
        AnimationEffectHandler target;

        public DelayRecord(final AnimationEffectHandler target) {
                super();
                this.target = target;
        }

        @Override
        public final int parseBody(final RecordStream file) {
                int bytesread = 0;
                // The returned count is the header's style-B value plus the 8 body bytes, whether
                // or not the stream delivered them.
                bytesread += this.header.getStyleB();
                StreamUtil.readUnsignedShort(file);
                StreamUtil.readUnsignedShort(file);
                this.value = StreamUtil.readUnsignedShort(file);
                StreamUtil.readUnsignedShort(file);
                bytesread += 8;
                this.target.setScaleX(this.value);
                return bytesread;
        }
}
