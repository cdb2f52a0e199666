/*
 * Container record that turns child record type ids into node objects during parsing, passing the
 * shared AnimationEffect2 on to property groups. It keeps the AnimationTextNode it creates and
 * gives that node a reference to itself. applyText forwards text to the effect handler only when
 * one was supplied.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class AnimationContainer extends AnimationContainer2 {
        protected AnimationEffect2 animation;
        AnimationTextNode behavior;
        AnimationEffectHandler context;

        public AnimationContainer(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        /**
         * This constructor leaves context null, so applyText on such an instance does nothing.
         */
        public AnimationContainer(final AnimationEffect2 effect) {
                super();
                this.animation = effect;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61747:
                        return new RunAtom();
                case 61756:
                        return new AnimationPropertyGroup(this.animation);
                case 61757:
                        return new SubContainer();
                case 61758:
                        // Kept in a field, so a later 61758 child replaces the stored reference.
                        this.behavior = new AnimationTextNode(this);
                        return this.behavior;
                // Unrecognised ids return null, with no node built.
                default:
                        return null;
                }
        }

        public final void applyText(final String text) {
                if (this.context != null) {
                        this.context.setDataProperty(text);
                }

        }
}
