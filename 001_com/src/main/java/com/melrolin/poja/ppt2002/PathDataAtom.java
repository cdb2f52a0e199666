package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * A text value (record 61762) read as two-byte characters, of which the second byte of each pair
 * is kept; as the path of a motion behaviour it becomes the path script of the effect. 001 form
 * of 003 PathRecord.
 */
public class PathDataAtom extends ShapeLeaf {
        /**
         * Characters accumulate in this buffer, so a second readBody on the same object appends to
         * the first path.
         */
        private StringBuffer path = new StringBuffer();
        protected AnimationEffect2 animation;

        public PathDataAtom(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        /**
         * Without an effect the text is only read.
         */
        public PathDataAtom() {
                super();
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                final int length = this.getLength();
                // Each pass reads one two-byte character and keeps its second byte. The last three
                // bytes are left for the reads below. For example, a length of 11 gives 4
                // characters from 8 bytes, then 3 more bytes.
                for (int i = 0; i < length - 3; i += 2) {
                        DataReader.readByteValue(file);
                        this.path.append((char) DataReader.readByteValue(file));
                }
                // The script is set before the three trailing bytes are read, and those bytes
                // never join the path.
                if (this.animation != null) {
                        this.animation.setPathScript(this.path.toString());
                }
                DataReader.readByteValue(file);
                DataReader.readByteValue(file);
                DataReader.readByteValue(file);
                // Returns the body length plus 8, not the count of bytes read here.
                return length + 8;
        }

        public final String getPath() {
                return this.path.toString();
        }
}
