/*
 * A SlideTransition adding two independent integers, amount and count, both 0 until set.
 * createTransition builds it for kinds 11 and 13, and nothing here links the two values to each
 * other.
 */
package com.melrolin.poja.generalelmts.slidetransitions;

public class ZoomTransition extends SlideTransition {
        private int amount = 0;
        private int count = 0;

        public final int getCount() {
                return this.count;
        }

        public final void setCount(final int count) {
                this.count = count;
        }

        public final int getAmount() {
                return this.amount;
        }

        public final void setAmount(final int amount) {
                this.amount = amount;
        }
}
