/*
 * Builds a SegmentEffect from an integer target value and a relative flag, over the start and
 * length given by the caller. The animation and size arguments are not used.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.animation.Effect;
import com.melrolin.animation.SegmentEffect;

import java.awt.geom.Dimension2D;

public class ValueAction extends AnimationAction {
    /**
     * If never set, the target is 0 and the value is treated as absolute, because relative
     * defaults to false.
     */
    private int targetValue;
    private boolean relative;

    public ValueAction(AnimEffect effect, AnimationBase animation) {
        super(effect, animation);
    }

    public ValueAction(AnimEffect effect, int orderIndex) {
        super(effect, orderIndex);
    }

    @Override
    public final Effect createAction(Animation animation, Dimension2D size, int start, int length) {
        SegmentEffect segment = new SegmentEffect(this.targetValue, this.relative, start, length);
        return segment;
    }

    public final void setTargetValue(int value) {
        this.targetValue = value;
    }

    public final void setRelative(boolean relative) {
        this.relative = relative;
    }
}
