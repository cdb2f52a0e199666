/*
 * Renders an increment by raising the parent effect's opacity and adding a path step that records
 * the old and new values.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

public class IncrementAnimation extends BaseAnimation{

    private String amount;

    @Override
    public final void render(PresentationView x) {

        AnimationEffect2 e2 = (AnimationEffect2)getParent();
        e2.setZOrder(getZOrder());
        applyIncrement(e2);

    }

    /**
     * Example: amount "0.25" on opacity 0.5 gives angles 0.5 to 0.75 and stores 0.75, so repeated
     * renders keep adding. A non-numeric or null amount throws.
     */
    private void applyIncrement(AnimationEffect2 e2) {
        //Increment currently working on Opacity Value.
        float endAngle = Float.parseFloat(amount) + e2.getOpacity();
        PathAnimation step = new PathAnimation(e2, this);
        step.setStartAngle(Float.toString(e2.getOpacity()));
        step.setEndAngle(Float.toString(endAngle));
        e2.setOpacity(endAngle);
        addStep(step, startValue, getDuration());
    }

    public final void setAmount(String amount){
        this.amount = amount;
    }
}
