package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

/**
 * A property animation of a .pptx effect (p:anim): the animated attribute runs from a start to an
 * end value, taken from the first and last keyframe and overridden by explicit from, to and by
 * values. Position and size attributes (ppt_x, ppt_y, ppt_w, ppt_h) become a transform step with
 * expressions, as the .ppt reader builds them (TransitionAnimator.applyAxisValues); rotation
 * becomes start and end angles. The end value is recorded on the effect under the attribute name,
 * so that a later step can refer back to it.
 */
public class KeyframeAnimation extends AnimationBase {
    private AnimParam[] keyframes;
    private String property;
    private String fromValue;
    private String toValue;
    private int order;

    public KeyframeAnimation() {
    }

    public final void setKeyframes(AnimParam[] keyframes) {
        this.keyframes = keyframes;
    }

    public final void setProperty(String property) {
        this.property = property;
    }

    public final void setFromValue(String value) {
        this.fromValue = value;
    }

    public final void setToValue(String value) {
        this.toValue = value;
    }

    /** Position of this animation among the behaviours of its container. */
    public final void setOrder(int order) {
        this.order = order;
    }

    /**
     * Takes the start value from the first keyframe and the end value from the last one; a
     * keyframe with a formula gives its formula.
     */
    public final void loadKeyframes() {
        // Nothing happens for missing or empty keyframes, so from and to values set earlier stay.
        if (keyframes == null || keyframes.length == 0) {
            return;
        }
        // This overwrites any from and to values set before this call. Only values set after it
        // win over the keyframes.
        this.fromValue = valueOf(keyframes[0]);
        this.toValue = valueOf(keyframes[keyframes.length - 1]);
    }

    private static String valueOf(AnimParam keyframe) {
        if (keyframe == null) {
            return null;
        }
        // A non-blank unit text is taken over the value. A blank one falls back to the value's
        // string form.
        if (keyframe.getUnit() != null && keyframe.getUnit().trim().length() > 0) {
            return keyframe.getUnit();
        }
        return keyframe.getValue() != null ? keyframe.getValue().toString() : null;
    }

    @Override
    public final void render(PresentationView view) {
        AnimEffect effect = (AnimEffect)this.getParent();
        // The speed is set before the property check, so a step without an attribute still sets
        // it.
        effect.setSpeed(startTime + this.getPriority());
        if(this.property == null) {
            return;
        }
        // The end value is recorded under the attribute name even for attributes that give no
        // transform below.
        effect.addElement(this.order, this.property);
        effect.setElementValue(this.property, this.toValue, this.order);
        TransformAction action = new TransformAction(effect, this, this.order);
        if(this.property.equals("ppt_x")) {
            action.setStartXExpr(this.fromValue);
            action.setEndXExpr(this.toValue);
            action.setIndex(0);
        } else if(this.property.equals("ppt_y")) {
            action.setStartYExpr(this.fromValue);
            action.setEndYExpr(this.toValue);
            action.setIndex(1);
        } else if(this.property.equals("ppt_w")) {
            action.setScaleStartXExpr(this.fromValue);
            action.setScaleEndXExpr(this.toValue);
            action.setIndex(4);
        } else if(this.property.equals("ppt_h")) {
            action.setScaleStartYExpr(this.fromValue);
            action.setScaleEndYExpr(this.toValue);
            action.setIndex(5);
        } else if((this.property.equals("r") || this.property.equals("style.rotation"))
                && this.fromValue != null && this.toValue != null) {
            action.setStartAngle(this.fromValue);
            action.setEndAngle(this.toValue);
        } else {
            return;
        }
        this.attach(action, startTime, getPriority());
    }
}
