/*
 * Base for one timed step inside an AnimEffect. Each step keeps its effect, an optional owning
 * animation and the effect's resolver, plus a start time and duration that AnimationBase.attach
 * fills in. Subclasses turn these into a playable Effect through createAction.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.animation.Effect;

import java.awt.geom.Dimension2D;

public abstract class AnimationAction {
    protected AnimEffect scene;
    protected AnimationBase parent;
    protected ValueResolver evaluator;
    protected int startTime;
    protected int duration;
    /**
     * Stays 0 when the constructor without an order index is used, and that value is then passed
     * to every expression evaluation.
     */
    private int orderIndex;

    public AnimationAction(AnimEffect effect, AnimationBase animation, int orderIndex) {
        this.scene = effect;
        this.parent = animation;
        this.evaluator = effect.getResolver();
        this.orderIndex = orderIndex;
    }

    public AnimationAction(AnimEffect effect, AnimationBase animation) {
        this.scene = effect;
        this.parent = animation;
        this.evaluator = effect.getResolver();
    }

    /**
     * This constructor leaves parent null, so subclasses that read the owning animation must not
     * be built with it.
     */
    public AnimationAction(AnimEffect effect, int orderIndex) {
        this.scene = effect;
        this.orderIndex = orderIndex;
        this.evaluator = effect.getResolver();
    }

    /**
     * The span comes in as arguments. The startTime and duration fields are not read here, so
     * callers decide which timing applies.
     */
    public abstract Effect createAction(Animation animation, Dimension2D size, int start, int length);

    public final int getDuration() {
        return this.duration;
    }

    public final int getStartTime() {
        return this.startTime;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public final int getOrderIndex() {
        return this.orderIndex;
    }
}
