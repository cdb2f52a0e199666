package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

/**
 * A set behaviour of a .pptx effect (p:set), mostly style.visibility: "visible" hides the target
 * until the start and shows it from then on (AnimationBase.scheduleFrames), "hidden" hides it from
 * the start.
 */
public class VisibilityAnimation extends AnimationBase {
    private String styleValue;

    public VisibilityAnimation() {
    }

    public final void setStyleValue(String value) {
        this.styleValue = value;
    }

    @Override
    public final void render(PresentationView view) {
        this.prepare((AnimEffect)this.getParent());
    }

    @Override
    public final void prepare(AnimEffect effect) {
        if("visible".equals(this.styleValue)) {
            // The step is one frame longer than its priority.
            this.scheduleFrames(effect, startTime, getPriority() + 1);
        } else if("hidden".equals(this.styleValue)) {
            VisibilityAction hide = new VisibilityAction(effect, this);
            // A step of zero length still lasts one frame, so the target is hidden.
            this.attach(hide, startTime, Math.max(1, getPriority()));
            hide.setVisibility(true, 3);
        }
        // Other style values only set the speed.
        effect.setSpeed(startTime + this.getPriority());
    }
}
