/*
 * Adds a rotation to its parent AnimEffect. The effect's scale value holds the running angle. The
 * element's base value is added to it, and a TransformAction turns from the old angle to the new
 * one. When the element is active, a second action turns back by the same amount.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

public class FloatAnimation extends AnimationBase {
    private String baseValue;

    public FloatAnimation() {
    }

    @Override
    public final void render(PresentationView view) {
        AnimEffect effect = (AnimEffect)this.getParent();
        this.addRotation(effect);
        effect.setTriggerName(String.valueOf(this.getZOrder()));
        effect.setGroupId(this.getGroupId());
    }

    private void addRotation(AnimEffect effect) {
        // baseValue must parse as a float; null or non-numeric text throws. With scale 10 and base
        // value 30, the target is 40.
        float target = Float.parseFloat(this.baseValue) +  effect.getScale();
        TransformAction action = new TransformAction(effect, this);
        action.setStartAngle(Float.toString(effect.getScale()));
        action.setEndAngle(Float.toString(target));
        // The effect now holds the end angle, so a later rotation on the same effect starts from
        // 40.
        effect.setScale(target);
        effect.setSpeed(this.startTime + this.getPriority());
        this.attach(action, startTime, getPriority());
        if(this.getActive()) {
            // Scale already holds the new angle, so back returns to the start: 40 - 30 = 10.
            float back = -Float.parseFloat(this.baseValue) + effect.getScale();
            TransformAction returnAction = new TransformAction(effect, this);
            // The return step begins one unit after the forward step ends and lasts as long. Start
            // 2 with duration 5 gives a return at 8 for 5.
            this.attach(returnAction, action.getStartTime() + action.getDuration() + 1, action.getDuration());
            returnAction.setStartAngle(Float.toString(effect.getScale()));
            returnAction.setEndAngle(Float.toString(back));
        }

    }

    public final void setBaseValue(String value) {
        this.baseValue = value;
    }
}
