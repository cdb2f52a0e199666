/*
 * Only type 61736 is recognised. It is built as a ValueRecord that writes its value into the
 * shared effect's delay time, and the last one built is kept in valueRecord. All other ids yield
 * null.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class ValueContainer extends AnimationContainer2 {
        private ValueRecord valueRecord;
        protected AnimationEffect2 animation;

        public ValueContainer(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                if (id == 61736) {
                        return this.valueRecord = new ValueRecord(this.animation);
                } else {
                        return null;
                }
        }
}
