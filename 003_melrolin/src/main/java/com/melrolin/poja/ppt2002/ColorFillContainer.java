package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * An effect behaviour (record 61741): its behaviour part, its atom (61750: the transition, 0 in or
 * 1 out, the direction of a fade) and its texts; "in"/"out" tell the direction of the transition,
 * "fade" makes the animator fade, any other text is the transition filter ("wipe(down)" ...) that
 * the animator parses.
 */
public class ColorFillContainer extends AnimationContainer2 implements CaptionSink {
    protected AnimEffect animation;
    TransitionAnimator context;
    BehaviorContainer behavior;

    public ColorFillContainer(AnimEffect effect, TransitionAnimator context) {
        this.animation = effect;
        this.context = context;
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        switch (type) {
            case 61738:
                behavior = new BehaviorContainer(animation, context);
                return behavior;
            case 61750:
                // The atom and the texts report to the same animator.
                return new EffectBehaviorAtom(context);
            case 61762:
                return new RotationTextRecord(this, version);
            default:
                return null;
        }
    }

    @Override
    public final void setText(String text) {
        // A null text is ignored.
        if (text == null) {
            return;
        }
        if (text.equals("in") || text.equals("out")) {
            // "out" turns reversal on and "in" turns it off.
            context.setReversed(text.equals("out"));
        } else if (text.equals("fade")) {
            context.setFade(true);
        } else {
            // Any other text, empty included, is handed over as the filter.
            context.setColorFill(text);
        }
    }

    @Override
    public final void setHint(String hint) {
    }
}
