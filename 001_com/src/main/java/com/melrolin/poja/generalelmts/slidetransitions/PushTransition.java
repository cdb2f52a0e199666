/*
 * A Transition that adds one integer direction, which is 3 until setDirection replaces it.
 */
package com.melrolin.poja.generalelmts.slidetransitions;

public class PushTransition extends Transition {
        private int direction = 3;

        public final int getDirection() {
                return this.direction;
        }

        public final void setDirection(final int dir) {
                this.direction = dir;
        }
}
