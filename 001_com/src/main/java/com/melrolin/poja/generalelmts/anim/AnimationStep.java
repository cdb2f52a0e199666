/*
 * Defines a keyframe step that covers an index range of an animation effect and builds a
 * FrameAnimation for a given frame, item size, time and duration. Each constructor caches the
 * effect's timing as renderer, so the effect must not be null. The start and end indices are set
 * afterwards, for example by BaseAnimation.addStep.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.FrameAnimation;
import com.melrolin.animation.FrameState;

import java.awt.geom.Dimension2D;

public abstract class AnimationStep {

    protected int startIndex,endIndex;
    private int delay;
    protected AnimationEffect2 timeline;
    protected BaseAnimation animation;
    protected ValueResolver renderer;

    public AnimationStep(AnimationEffect2 timeline,BaseAnimation animation, int delay){
        this.timeline = timeline;
        this.animation = animation;
        this.renderer = timeline.getTiming();
        this.delay = delay;
    }

    /**
     * Leaves delay at its default of 0.
     */
    public AnimationStep(AnimationEffect2 timeline, BaseAnimation animation){
        this.timeline = timeline;
        this.animation =animation;
        this.renderer =timeline.getTiming();
    }

    /**
     * Leaves animation null, so subclasses built through this constructor cannot reach an owning
     * animation.
     */
    public AnimationStep(AnimationEffect2 timeline, int delay){
        this.timeline = timeline;
        this.delay = delay;
        this.renderer = timeline.getTiming();
    }

    public abstract FrameAnimation createAnimation(FrameState frame, Dimension2D itemSize, int currentTime, int duration);


    public final int getEndIndex() {
        return endIndex;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final int getDelay() {
        return delay;
    }
}
