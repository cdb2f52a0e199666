package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.SlideBuilder;

/**
 * Sets the parent effect's path script and plays it as a motion path over this animation's
 * duration.
 */
public class SetValueAnimation extends BaseAnimation{

    private String value;

    @Override
    public final void process(SlideBuilder x) {

        AnimationEffect2 e2 = (AnimationEffect2)getParentElement();
        e2.setOrder(getOrder());
        // The path script must be stored before applyValue, which reads it back from the effect.
        e2.setPathScript(value);
        applyValue(e2);
    }

    private void applyValue(AnimationEffect2 e2) {
        PathAnimation step = new PathAnimation(e2, this);
        addStep(step, startValue, getDuration());
        step.setMotionPath(e2.getPathScript());
    }

    public final void setValue(String value){
        this.value = value;
    }

}
