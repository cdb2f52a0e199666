package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * A sub-effect of an animation (record 61757): its behaviour part names the animated property; the
 * rest of its records are read as plain records.
 */
public class StringPropertyContainer extends AnimationContainer2 {
    protected AnimEffect animation;
    TransitionAnimator context;

    public StringPropertyContainer(AnimEffect effect, TransitionAnimator context) {
        this.animation = effect;
        this.context = context;
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        switch (type) {
            // Only the behaviour part (61738) gets a reader of its own. Returning null for every
            // other type leaves those to be read as plain records.
            case 61738:
                return new BehaviorContainer(animation, context);
            default:
                return null;
        }
    }
}
