package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.CountSampler;
import com.melrolin.animation.FrameAnimation;
import com.melrolin.animation.FrameState;

import java.awt.geom.Dimension2D;

/**
 * A wipe step of an effect (the 2002 reader's "wipe(down)", "blinds(...)", "circle(in)" ...): the
 * wipe type and its direction over the step's time range (003 twin: ValueAction).
 */
public class WipeAnimation extends AnimationStep {
    private int wipeType;
    private boolean forward;

    public WipeAnimation(AnimationEffect2 effect, int index) {
        super(effect, index);
    }

    @Override
    public final FrameAnimation createAnimation(FrameState frame, Dimension2D itemSize, int currentTime, int duration) {
        // Neither field has an initializer, so an unset step passes type 0 and forward false.
        return new CountSampler(this.wipeType, this.forward, currentTime, duration);
    }

    /**
     * Stored as given; the value is only passed on to CountSampler.
     */
    public final void setWipeType(int wipeType) {
        this.wipeType = wipeType;
    }

    public final void setForward(boolean forward) {
        this.forward = forward;
    }
}
