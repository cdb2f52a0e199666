/*
 * Container that parses its own children so it can read property records as soon as they are
 * built. For each child it reads a long offset and a record header, then builds the node through
 * createChild or the generic create. For type 61762 it then copies one or two properties into the
 * shared effect, chosen by the header's raw value: 144 sets the effect method, 160 the direction
 * and sub-direction, 176 the effect style, and 320 the start property. The stored fields keep the
 * last values copied.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.RecordHeader;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class TextStyleContainer extends AnimationContainer2 {
        /**
         * left holds property 1 of a raw-144 record, top and right hold properties 1 and 2 of
         * raw-160, bottom holds property 1 of raw-176, and width holds property 1 of raw-320.
         */
        private int width;
        private int left;
        private int top;
        private int right;
        protected AnimationEffect2 animation;
        private int bottom;

        public TextStyleContainer(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final RecordNode readChild(final ChainedInputStream data, final ParentRecord parent, final ParentRecord container) {
                // The offset is read before the header because it precedes each child in the
                // stream, and it later becomes the record's start position.
                final long offset = DataReader.readLongRaw(data);
                final RecordHeader head = new RecordHeader(data);
                // css is always 0 here, since createChild ignores it.
                RecordNode thisRecord = this.createChild(head.getType(), 0);
                if (thisRecord == null) {
                        // Types other than 61762 fall back to the generic create, which also
                        // receives the stream.
                        thisRecord = create(head, data);
                        thisRecord.initialize(head, parent, container, offset);
                } else {
                        // Header, parent and container are set before readBody so the body read
                        // can rely on them.
                        thisRecord.initialize(head, parent, container, offset);
                        thisRecord.setHeader(head);
                        thisRecord.setParent(parent);
                        thisRecord.setContainer(container);
                        thisRecord.readBody(data);
                }

                // Applied on both paths, after the node is built.
                thisRecord.setStartPosition(offset);
                // The cast is valid only because createChild maps 61762 to AnimationPropertyRecord;
                // changing that mapping breaks this block.
                if (head.getType() == 61762) {
                        // Raw values other than 144, 160, 176 and 320 leave the effect unchanged,
                        // but the record is still returned.
                        switch (head.getRaw()) {
                        case 144:
                                this.left = ((AnimationPropertyRecord) thisRecord).getProperty(1);
                                this.animation.setEffectMethod(this.left);
                                break;
                        case 160:
                                this.top = ((AnimationPropertyRecord) thisRecord).getProperty(1);
                                this.right = ((AnimationPropertyRecord) thisRecord).getProperty(2);
                                this.animation.setDirection(this.top);
                                this.animation.setDirectionSub(this.right);
                                break;
                        case 176:
                                this.bottom = ((AnimationPropertyRecord) thisRecord).getProperty(1);
                                this.animation.setEffectStyle(this.bottom);
                                break;
                        case 320:
                                this.width = ((AnimationPropertyRecord) thisRecord).getProperty(1);
                                // The last case needs no break.
                                this.animation.setStartProperty(this.width);
                        }
                }

                return thisRecord;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61762:
                        return new AnimationPropertyRecord();
                default:
                        return null;
                }
        }
}
