/*
 * Child factory for a container that collects up to two RotationTextRecord modifiers and sends
 * their text to the effect handler as start and end values. createChild routes each modifier by
 * the css argument: 1 or 2 fill the first slot, and 3 fills the second. setText, the CaptionSink
 * callback, ignores its argument and pushes the text of whichever modifiers exist at that moment.
 * Every child that needs them shares the same effect and handler.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class FinalContainer extends AnimationContainer2 implements CaptionSink {
        AnimationEffectHandler context;
        AnimationContainer animationNode;
        RotationTextRecord firstModifier;
        RotationTextRecord secondModifier;
        protected AnimationEffect2 animation;
        AnimationAttributeNode textNode;

        public FinalContainer(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61733:
                        return new ParentRecord();
                case 61738:
                        // The created AnimationContainer is both stored and returned, and it
                        // receives the same effect and handler.
                        return this.animationNode = new AnimationContainer(this.animation, this.context);
                case 61748:
                        return new ShapeLeaf();
                case 61753:
                        return new AnimationMotionAtom(this.animation, this.context);
                case 61759:
                        this.textNode = new AnimationAttributeNode(this.context);
                        return this.textNode;
                // css 1 and 2 build the same thing. A second such record therefore replaces the
                // first modifier rather than filling the second slot.
                case 61762:
                        if (css == 1) {
                                this.firstModifier = new RotationTextRecord(this, this.context);
                                return this.firstModifier;
                        } else if (css == 2) {
                                this.firstModifier = new RotationTextRecord(this, this.context);
                                return this.firstModifier;
                        } else if (css == 3) {
                                this.secondModifier = new RotationTextRecord(this, this.context);
                                return this.secondModifier;
                        }
                // A 61762 record with any other css value falls through to here and yields null.
                default:
                        return null;
                }
        }

        /**
         * context must be non-null whenever a modifier exists. For example, with only css 3
         * present, only setEndValue is called.
         */
        public final void setText(final String data) {
                if (this.firstModifier != null) {
                        this.context.setStartValue(this.firstModifier.getText());
                }

                if (this.secondModifier != null) {
                        this.context.setEndValue(this.secondModifier.getText());
                }

        }

        /**
         * Hints are discarded.
         */
        public final void setHint(final String hint) {
        }
}
