/*
 * An AnimatedElement whose body is read by the base class and then adjusted. The id and the start
 * and end frames are byte-reversed, and delay and duration are shifted right by 8. On register it
 * attaches itself as the fill of the nearest PptShape ancestor. getDuration returns a fixed 1000
 * for effect kind 39 and the base value otherwise.
 */
package com.melrolin.poja.ppt2001;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.PptShape;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.AnimatedElement;
import com.melrolin.util.GeneralUtils;

public class Ppt2001Record extends AnimatedElement {
        @Override
        protected final void register() {
                final ParentRecord shape = this.findAncestor(PptShape.class);
                // findAncestor may yield null or a different record type, and instanceof skips
                // both cases.
                if (shape instanceof PptShape) {
                        ((PptShape) shape).setFill(this);
                }

        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                // The length comes from the base read and is returned unchanged, so the
                // adjustments below do not alter the byte count.
                final int length = super.readBody(file);
                this.id = GeneralUtils.reverseBytes(this.id);
                // Drops the low 8 bits. For example, 4608 becomes 18.
                this.delay >>= 8;
                this.duration >>= 8;
                this.startFrame = GeneralUtils.reverseBytes(this.startFrame);
                this.endFrame = GeneralUtils.reverseBytes(this.endFrame);
                return length;
        }

        @Override
        public final int getDuration() {
                int override;
                // Only kind 39 is overridden. Every other kind keeps whatever the base class
                // computes.
                switch (this.getEffectKind()) {
                case 39:
                        override = 1000;
                        break;
                default:
                        override = super.getDuration();
                }

                return override;
        }

        public final int getVersion() {
                return 2;
        }
}
