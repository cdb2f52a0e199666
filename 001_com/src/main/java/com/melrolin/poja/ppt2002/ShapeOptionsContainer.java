/*
 * Container for shape option records that turns text from its RotationTextRecord child into effect
 * settings. Given a handler, it marks the handler as emphasis at once and passes it, with the
 * shared effect, to the children it builds. setText, the CaptionSink callback, sends the text to
 * the handler as rotation and extra value and sets hidden when the text is "hidden". Without a
 * handler, "hidden" instead sets hide-after-animation on the effect. After the base readBody
 * returns, a stored text is pushed again as rotation, with emphasis set again.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.ParentRecord;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;

public class ShapeOptionsContainer extends AnimationContainer2 implements CaptionSink {
        AnimationContainer animationContainer;
        protected AnimationEffect2 animation;
        RotationTextRecord textAccumulator;
        AnimationEffectHandler effectHandler;
        String text;

        /**
         * context may be null, as SlideContainer passes it. effectHandler then stays null, and
         * setText takes the effect-only branch.
         */
        public ShapeOptionsContainer(final AnimationEffect2 effect, final AnimationEffectHandler context) {
                super();
                this.animation = effect;
                if (context != null) {
                        (this.effectHandler = context).setEmphasis(true);
                }

        }

        @Override
        public final RecordNode createChild(final int id, final int css) {
                switch (id) {
                case 61733:
                        return new ParentRecord();
                case 61738:
                        return this.animationContainer = new AnimationContainer(this.animation, this.effectHandler);
                case 61749:
                        return new ColorRecord(this.animation);
                case 61752:
                        return new AnimationRotationAtom(this.animation, this.effectHandler);
                case 61753:
                        return new AnimationMotionAtom(this.animation, this.effectHandler);
                case 61754:
                        return new ShapeLeaf();
                case 61762:
                        // Only the most recent text record is kept.
                        return this.textAccumulator = new RotationTextRecord(this, this.effectHandler);
                default:
                        return null;
                }
        }

        public final void setText(final String text) {
                // Stored so that readBody can reapply it after parsing.
                this.text = text;
                if (this.effectHandler != null) {
                        this.effectHandler.setRotation(text);
                        // A prefix match, so "playFromStart" also marks the sound to be treated as
                        // animation.
                        if (text != null && text.startsWith("playFrom")) {
                                this.animation.setSoundAsAnimation(true);
                        }

                        this.effectHandler.setExtraValue(text);
                        // Exact, case-sensitive comparison: "Hidden" leaves the flag false.
                        this.effectHandler.setHidden(text.equals("hidden"));
                } else if (text.equals("hidden")) {
                        this.animation.setHideAfterAnimation(true);
                }

        }

        /**
         * Hints are discarded.
         */
        public final void setHint(final String hint) {
        }

        @Override
        public final int readBody(final ChainedInputStream file) {
                final int b = super.readBody(file);
                // Does nothing unless a handler exists and setText has run at least once.
                if (this.effectHandler != null && this.text != null) {
                        this.effectHandler.setEmphasis(true);
                        // Concatenating "" yields the same characters as text, so the rotation is
                        // set to the stored value again.
                        this.effectHandler.setRotation(this.text + "");
                }

                return b;
        }
}
