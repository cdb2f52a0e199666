package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

/**
 * A filter effect of a .pptx effect (p:animEffect): transition "in" or "out" with a filter such as
 * "fade" or "wipe(down)". A fade fades the target in or out over the step; other filters show the
 * target at the start of an "in" step and hide it at the end of an "out" step.
 */
public class TransitionAnimation extends AnimationBase {
    private String transitionType;
    private String mode;

    public TransitionAnimation() {
    }

    public final void setTransitionType(String type) {
        this.transitionType = type;
    }

    public final void setMode(String filter) {
        this.mode = filter;
    }

    @Override
    public final void render(PresentationView view) {
        AnimEffect effect = (AnimEffect)this.getParent();
        boolean out = "out".equals(this.transitionType);
        VisibilityAction action = new VisibilityAction(effect, this);
        if(this.mode != null && this.mode.startsWith("fade")) {
            action.setFade(true);
            this.attach(action, startTime, getPriority());
            action.setVisibility(true, out ? 1 : 0);
        } else if(out) {
            this.attach(action, startTime + getPriority(), 1);
            action.setVisibility(true, 3);
        } else {
            this.attach(action, startTime, getPriority());
            action.setVisibility(true, 2);
        }
        effect.setSpeed(startTime + this.getPriority());
    }
}
