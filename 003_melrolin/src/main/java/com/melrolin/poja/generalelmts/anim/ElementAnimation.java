/*
 * Sets up its parent AnimEffect to move along a named path. It sets speed and path on the effect,
 * attaches one TransformAction whose image name is that path, and finally copies the z-order and
 * group id onto the effect.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

public class ElementAnimation extends AnimationBase {
    private String elementName;

    public ElementAnimation() {
    }

    @Override
    public final void render(PresentationView view) {
        AnimEffect effect = (AnimEffect)this.getParent();
        // Priority is used as the action's duration below, so the speed equals the action's end
        // time. Start 2 with priority 5 gives 7.
        effect.setSpeed(startTime + this.getPriority());
        effect.setPath(this.elementName);
        // setPath must happen first, because applyAnimation reads the path back from the effect as
        // the image name.
        applyAnimation(effect);
        effect.setTriggerName(String.valueOf(this.getZOrder()));
        effect.setGroupId(this.getGroupId());
    }

    private void applyAnimation(AnimEffect effect) {
        TransformAction action = new TransformAction(effect, this);
        this.attach(action, startTime, getPriority());
        action.setImageName(effect.getPath());
        // A negative layer or an active flag each reverse the path. When both hold, the path is
        // still reversed only once.
        if(this.getLayer() < 0) {
            action.setReversed(true);
        }

        if(this.getActive()) {
            action.setReversed(true);
        }

    }

    public final void setElementName(String name) {
        this.elementName = name;
    }
}
