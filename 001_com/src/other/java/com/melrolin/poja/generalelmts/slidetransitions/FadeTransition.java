/*
 * A SlideTransition holding one fade mode integer, 1 by default. createTransition builds it for
 * kinds 2, 3, 8 and 21.
 */
package com.melrolin.poja.generalelmts.slidetransitions;

public class FadeTransition extends SlideTransition {
        private int fadeMode = 1;

        public final void setFadeMode(final int mode) {
                this.fadeMode = mode;
        }

        public final int getFadeMode() {
                return this.fadeMode;
        }
}
