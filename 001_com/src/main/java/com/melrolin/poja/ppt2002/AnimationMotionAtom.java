package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The scale behaviour atom (record 61753): reads the by/from/to points and hands the scale
 * percentages to the handler, which then builds a scale step. 001 form of 003 ScaleRecord.
 */
public class AnimationMotionAtom extends ShapeLeaf {
        protected AnimationEffect2 animation;
        AnimationEffectHandler context;
        int startScale;
        int endScale;
        int scaleX;
        int scaleY;

        public AnimationMotionAtom(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                final int length = this.getLength();
                // The check value picks the point pair behind the factors: 1 goes from point 1 to
                // 2, 4 from 2 to 1, and 6 also from 2 to 3.
                final int check = DataReader.readUnsignedShortLe(file);
                // A dropped ushort comes before each coordinate. The body read here is 32 bytes:
                // 14 ushorts and one int.
                DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                final int x2 = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                final int y2 = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                final int x3 = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                final int y3 = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                final int x1 = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                final int y1 = DataReader.readUnsignedShortLe(file);
                DataReader.readIntLe(file);
                // The factors stay 100 unless the check value is 6.
                this.scaleX = 100;
                this.scaleY = 100;
                // For check values other than 1, 4 and 6, start and end scale are not set here and
                // keep their earlier values, which are 0 on a fresh atom.
                if (check == 1) {
                        this.startScale = this.computeScale(x1, x2);
                        this.endScale = this.computeScale(y1, y2);
                } else if (check == 4) {
                        this.startScale = this.computeScale(x2, x1);
                        this.endScale = this.computeScale(y2, y1);
                } else if (check == 6) {
                        this.scaleX = this.computeScale(x2, x3);
                        this.scaleY = this.computeScale(y2, y3);
                        this.startScale = this.computeScale(x2, x1);
                        this.endScale = this.computeScale(y2, y1);
                }
                // scaleX goes to setScaleYValue and scaleY to setScaleYPercent, as written; the
                // four values are set before setVisibility.
                this.context.setScaleYValue(this.scaleX);
                this.context.setScaleYPercent(this.scaleY);
                this.context.setScaleNumerator(this.startScale);
                this.context.setScaleDenominator(this.endScale);
                this.context.setVisibility(true);
                return length + 8;
        }

        // Percentage from the difference of two encoded values (100 when they are equal).
        public final int computeScale(final int from, final int to) {
                final int diff = to - from;
                // Each full 128 of difference doubles or halves the result, and the remainder sets
                // the steps within one doubling.
                final int exp = Math.abs(diff) >> 7;
                final int low = Math.abs(diff) % 128;
                int result = 100;
                if (diff > 0) {
                        // Java binds + before <<, so the whole sum is shifted: diff 20 gives 110,
                        // diff 60 gives 100 + 32 = 132, and diff 148 gives 110 << 1 = 220. The two
                        // branches meet at low 56, which gives 28 either way.
                        result = 100 + (low < 56 ? low >> 1 : low - 28) << exp;
                } else if (diff < 0) {
                        // Likewise this is (100 - low / 2) >> exp: diff -20 gives 90, and diff
                        // -148 gives 90 >> 1 = 45.
                        result = 100 - (low >> 1) >> exp;
                }
                return result;
        }
}
