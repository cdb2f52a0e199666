/*
 * Base transition settings shared by the subclasses: enabled and reversed flags, a duration
 * defaulting to 500, a start offset, and a start time that is -1 until set. The static
 * createTransition maps a numeric kind to a subclass instance and stores the kind itself in
 * startOffset, so each instance records the number it was built from.
 */
package com.melrolin.poja.generalelmts.slidetransitions;

import com.melrolin.poja.generalelmts.SlideElement2;

public class SlideTransition extends SlideElement2 {
        private boolean enabled = true;
        private boolean reversed = false;
        private int duration = 500;
        private int startOffset = 0;
        /**
         * Stays -1 until setStartTime is called.
         */
        private long startTime = -1L;

        /**
         * For example, 4 gives PushTransition, 26 gives SplitTransition, and 12 or any unlisted
         * value such as 14 or 25 gives DefaultTransition.
         */
        public static final SlideTransition createTransition(final int newTransKind) {
                Object t;
                switch (newTransKind) {
                case 0:
                case 23:
                        t = new DefaultTransition();
                        break;
                case 1:
                case 5:
                case 17:
                case 18:
                case 19:
                case 22:
                case 27:
                        // These kinds get the plain base class, with no subtype fields.
                        t = new SlideTransition();
                        break;
                case 2:
                case 3:
                case 8:
                case 21:
                        t = new FadeTransition();
                        break;
                case 4:
                case 7:
                        t = new PushTransition();
                        break;
                case 6:
                        t = new DefaultTransition();
                        break;
                case 9:
                        t = new PushTransition();
                        break;
                case 10:
                case 20:
                        t = new WipeTransition();
                        break;
                case 11:
                        t = new ZoomTransition();
                        break;
                case 12:
                // default sits mid-switch but only catches values no label matches, so 13 and 26
                // below it are still matched.
                default:
                        t = new DefaultTransition();
                        break;
                case 13:
                        t = new ZoomTransition();
                        break;
                case 26:
                        t = new SplitTransition();
                }

                ((SlideTransition) t).setStartOffset(newTransKind);
                return (SlideTransition) t;
        }

        public final long getStartTime() {
                return this.startTime;
        }

        public final void setStartTime(final long startTime) {
                this.startTime = startTime;
        }

        public final int getDuration() {
                return this.duration;
        }

        public final void setDuration(final int duration) {
                this.duration = duration;
        }

        public final int getStartOffset() {
                return this.startOffset;
        }

        public final void setStartOffset(final int startOffset) {
                this.startOffset = startOffset;
        }

        public final boolean isEnabled() {
                return this.enabled;
        }

        public final void setEnabled(final boolean isEnabled) {
                this.enabled = isEnabled;
        }

        public final boolean isReversed() {
                return this.reversed;
        }

        public final void setReversed(final boolean reversed) {
                this.reversed = reversed;
        }
}
