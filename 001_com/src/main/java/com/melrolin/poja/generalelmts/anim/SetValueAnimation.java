/*
 * On render, stores value as the parent effect's path script, then adds a path step from
 * startValue to the duration. The step's motion path is read back from that effect.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

public class SetValueAnimation extends BaseAnimation{

    private String value;

    @Override
    public final void render(PresentationView x) {

        AnimationEffect2 e2 = (AnimationEffect2)getParent();
        e2.setZOrder(getZOrder());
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
