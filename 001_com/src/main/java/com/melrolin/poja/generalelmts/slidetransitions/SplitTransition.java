/*
 * A SlideTransition with one extra integer orientation, 0 until set.
 * SlideTransition.createTransition builds it for kind 26.
 */
package com.melrolin.poja.generalelmts.slidetransitions;

public class SplitTransition extends SlideTransition {
        private int orientation;

        public final int getOrientation() {
                return this.orientation;
        }

        public final void setOrientation(final int orientation) {
                this.orientation = orientation;
        }
}
