package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

/**
 * The effect behaviour (record 61741): its behaviour part, its atom (61750, DelayRecord: the
 * transition, 0 in or 1 out, which is the direction of a fade) and its filter text: "fade" makes
 * the handler fade, any other filter ("wipe(down)" ...) the handler turns into a wipe. 001 form of
 * 003 ColorFillContainer.
 */
public class AnimationEffectNode extends AnimationContainer2 implements CaptionSink {
        protected AnimationEffect2 animation;
        AnimationEffectHandler context;
        AnimationContainer behavior;

        public AnimationEffectNode(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                this.context = context;
        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61738:
                        return this.behavior = new AnimationContainer(this.animation, this.context);
                case 61750:
                        return new DelayRecord(this.context);
                case 61762:
                        return new RotationTextRecord(this, css);
                default:
                        return null;
                }
        }

        public final void setText(final String text) {
                // A missing text leaves the handler unchanged.
                if (text == null) {
                        return;
                }
                // Only the exact lower-case text "fade" sets fade; any other filter text goes to
                // setColorFillProperty.
                if (text.equals("fade")) {
                        this.context.setFade(true);
                } else {
                        this.context.setColorFillProperty(text);
                }
        }

        /**
         * Hints are read and dropped; this node stores none.
         */
        public final void setHint(final String hint) {
        }
}
