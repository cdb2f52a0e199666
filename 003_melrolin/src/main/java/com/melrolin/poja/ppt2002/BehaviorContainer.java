package com.melrolin.poja.ppt2002;

import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

/**
 * The common part of an animation behaviour (record 61738): its target (61756) is read into the
 * effect, and the name of the animated property (61758) is handed to the animator.
 */
public class BehaviorContainer extends AnimationContainer2 {
    protected AnimEffect animation;
    AnimatedTextRecord behavior;
    TransitionAnimator context;

    public BehaviorContainer(AnimEffect effect, TransitionAnimator context) {
        this.animation = effect;
        this.context = context;
    }

    /** Without an animator the property name is not passed on. */
    public BehaviorContainer(AnimEffect effect) {
        this.animation = effect;
    }

    @Override
    public final RecordNode createChild(int type, int version) {
        switch (type) {
            case 61756:
                // The target writes into the same effect object as this behaviour.
                return new BehaviorTargetContainer(animation);
            case 61758:
                // Only the latest text record is kept here. A second 61758 record replaces the
                // first.
                behavior = new AnimatedTextRecord(this);
                return behavior;
            default:
                return null;
        }
    }

    public final void setValue(String text) {
        if (context != null) {
            context.setProperty(text);
        }
    }
}
