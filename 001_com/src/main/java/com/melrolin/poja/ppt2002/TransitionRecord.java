/*
 * Reads a fixed body, all little-endian: a skipped short, a speed code, a kind, another short and
 * three ints. Kind 1 marks the effect to animate by word and kind 2 by letter. The speed code,
 * unless zero, is converted by decodeSpeed and stored as the effect's text delay.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ExtendedRecord;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class TransitionRecord extends ExtendedRecord {
        int speed;
        int kind;
        AnimationEffect2 animation;

        public TransitionRecord(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                int b = 0;
                b += this.header.getLength();
                DataReader.readUnsignedShortLe(file);
                this.speed = DataReader.readUnsignedShortLe(file);
                this.kind = DataReader.readUnsignedShortLe(file);
                DataReader.readUnsignedShortLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                DataReader.readIntLe(file);
                // Kinds other than 1 and 2 set neither flag and leave earlier values as they were.
                if (this.kind == 1) {
                        this.animation.setAnimateByWord(true);
                } else if (this.kind == 2) {
                        this.animation.setAnimateByLetter(true);
                }

                b += 8;
                // A zero code is stored as 0 rather than decoded.
                if (this.speed != 0) {
                        this.speed = this.decodeSpeed(this.speed);
                }

                this.animation.setAnimationTextDelay(this.speed);
                return b;
        }

        // Turns the stored speed code into a percentage, 100 at the code 17096.
        public final int decodeSpeed(final int speed) {
                // The distance from 17096 splits into whole steps of 128, counted in shift, and a
                // remainder. Each step above the base doubles the result, and each step below
                // halves it.
                final int start = 17096;
                int shift = Math.abs(speed - start);
                shift >>= 7;
                final int reminder = Math.abs(speed - start) % 128;
                int n = 100;
                if (speed - start > 0) {
                        // Below 56 the remainder counts half, and from 56 upward it counts one
                        // less 28. For example, 17156 gives 100 + 32 = 132, and 17234 gives (100 +
                        // 5) << 1 = 210.
                        n += ((reminder < 56) ? (reminder >> 1) : (reminder - 28));
                        n <<= shift;
                } else if (speed - start < 0) {
                        // For example, 17086 gives 100 - 5 = 95, with no halving since shift is 0.
                        n -= reminder >> 1;
                        n >>= shift;
                }

                return n;
        }
}
