package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The rotation behaviour atom (record 61752): hands the rotation in degrees to the handler as its
 * rotation text. 001 form of 003 RotationRecord.
 */
public class AnimationRotationAtom extends ShapeLeaf {
        protected AnimationEffect2 animation;
        AnimationEffectHandler context;

        public AnimationRotationAtom(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                final int length = this.getLength();
                // Reads 20 bytes: an int, start, end, an int, a ushort, the reference and an int;
                // only start, end and reference are kept.
                DataReader.readIntLe(file);
                final int start = DataReader.readUnsignedShortLe(file);
                final int end = DataReader.readUnsignedShortLe(file);
                DataReader.readIntLe(file);
                DataReader.readUnsignedShortLe(file);
                final int reference = DataReader.readUnsignedShortLe(file);
                DataReader.readIntLe(file);
                // The angle goes to the handler as text, so 360 becomes "360.0".
                this.context.setRotationText(Float.toString(this.computeRotation(reference, end, start)));
                return length + 8;
        }

        // Values of 32768 and above encode a negative rotation.
        public final float computeRotation(final int refAngle, int endAngle, final int startAngle) {
                boolean neg = false;
                // The top bit is the sign: an end of 32768 plus the reference gives -360.
                if (endAngle >= 32768) {
                        endAngle -= 32768;
                        neg = true;
                }
                float rotation = 360;
                final int diff = endAngle - refAngle;
                final int mult = Math.abs(diff) / 128;
                // Each whole multiple of 128 doubles or halves 360: diff 0 gives 360, 128 gives
                // 720, -128 gives 180, and -256 gives 90.
                if (diff % 128 == 0) {
                        rotation = diff < 0 ? 360 >> mult : 360 << mult;
                } else if (diff < 0) {
                        final int delta = Math.abs(endAngle - (refAngle - 128 * (mult + 1)));
                        // delta is the distance past the next lower multiple of 128. By precedence
                        // the tail reads (delta - 76) << 1 and (delta - 76) >> (mult - 1). Diff
                        // -100 gives delta 28 and 180 + 28 = 208; diff -10 gives delta 118 and 256
                        // + 84 = 340.
                        rotation = delta <= 76 ? (360 >> (1 + mult)) + (delta >> mult) : (256 >> mult) + (mult == 0 ? delta - 76 << 1 : delta - 76 >> mult - 1);
                        if (rotation < 5) {
                                rotation++;
                        }
                } else {
                        // A positive diff that is not a multiple of 128 adds 360 for each started
                        // 128: diff 10 gives 720, and diff 130 gives 1080.
                        rotation = (mult + 1) * 360 + rotation;
                }
                return neg ? -rotation : rotation;
        }
}
