package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.ppt2002.TransitionAnimator;

/**
 * A filter effect of a .pptx effect (p:animEffect): transition "in" or "out" with a filter such as
 * "fade" or "wipe(down)". A fade fades the target in or out over the step; other filters show the
 * target at the start of an "in" step and hide it at the end of an "out" step, and add over the step
 * the wipe that the .ppt reader (TransitionAnimator.parseTransition) gives for the filter.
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
        // Anything other than "out", null included, counts as "in".
        boolean out = "out".equals(this.transitionType);
        VisibilityAction action = new VisibilityAction(effect, this);
        if(this.mode != null && this.mode.startsWith("fade")) {
            action.setFade(true);
            this.attach(action, startTime, getPriority());
            // Mode 1 fades out and mode 0 fades in.
            action.setVisibility(true, out ? 1 : 0);
        } else if(out) {
            // A non-fade exit hides the target only at the end of the step, for one frame, so it
            // stays visible during the wipe.
            this.attach(action, startTime + getPriority(), 1);
            action.setVisibility(true, 3);
        } else {
            this.attach(action, startTime, getPriority());
            action.setVisibility(true, 2);
        }
        // This also runs for fade filters. The parser receives every non-null filter text.
        if(this.mode != null) {
            TransitionAnimator wipe = new TransitionAnimator(effect, 0);
            wipe.setStartTime(startTime);
            wipe.setDuration(getPriority());
            wipe.parseTransition(this.mode, effect.getSourceType() == 2, effect);
        }
        effect.setSpeed(startTime + this.getPriority());
    }
}
