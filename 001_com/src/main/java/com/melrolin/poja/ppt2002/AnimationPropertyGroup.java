package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The target of a behaviour (record 61756): its visual shape atom (11003) names the shape and the
 * text range that the effect animates; the other records are read as plain records.
 */
public class AnimationPropertyGroup extends AnimationContainer2 {
        protected AnimationEffect2 animation;
        AnimationRecord target;

        public AnimationPropertyGroup(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                // Only the visual shape atom is built here; every other type returns null and is
                // read as a plain record. A second 11003 replaces target.
                case 11003:
                        return this.target = new AnimationRecord(this.animation);
                default:
                        return null;
                }
        }
}
