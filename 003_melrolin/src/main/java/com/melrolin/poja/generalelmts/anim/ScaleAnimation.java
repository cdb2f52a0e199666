package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

/**
 * A size change of a .pptx effect (p:animScale). The from point (scale fields) and the to or by
 * point (acceleration fields) are percentages in thousandths (100000 = 100%); they become a
 * transform step with scale factors, as the .ppt reader builds it (TransitionAnimator.applyScale).
 * The effect keeps the end factors, so that a following scale starts from them.
 */
public class ScaleAnimation extends AnimationBase {
    /**
     * -1 means there is no from point. The effect's current factors are then used as the start.
     */
    private double scaleX = -1;
    private double scaleY = -1;
    /**
     * 100000 stands for 100%, so a missing to point ends at factor 1.0.
     */
    private int accelerationX = 100000;
    private int accelerationY = 100000;

    public ScaleAnimation() {
    }

    public final void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public final void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public final void setAccelerationX(int x) {
        this.accelerationX = x;
    }

    public final void setAccelerationY(int y) {
        this.accelerationY = y;
    }

    @Override
    public final void render(PresentationView view) {
        AnimEffect effect = (AnimEffect)this.getParent();
        // For example, 50000 becomes 0.5.
        double startX = this.scaleX >= 0 ? this.scaleX / 100000.0 : effect.getScaleX();
        double startY = this.scaleY >= 0 ? this.scaleY / 100000.0 : effect.getScaleY();
        double endX = this.accelerationX / 100000.0;
        double endY = this.accelerationY / 100000.0;
        TransformAction action = new TransformAction(effect, this);
        // The factors are passed as expression strings, for example "0.5".
        action.setScaleStartXExpr(startX + "");
        action.setScaleEndXExpr(endX + "");
        action.setScaleStartYExpr(startY + "");
        action.setScaleEndYExpr(endY + "");
        this.attach(action, startTime, getPriority());
        // These are stored after the step is attached, so the next scale without a from point
        // starts here.
        effect.setScaleX(endX);
        effect.setScaleY(endY);
        effect.setSpeed(startTime + this.getPriority());
    }
}
