/*
 * Turns a media-play element into sound settings on its parent AnimEffect. Only the action name
 * playFrom(0.0), compared ignoring case, changes the effect. Any other name leaves the effect
 * untouched.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.Slide;

public class PlayAction extends AnimationBase {
    private String actionName;
    private String argument;

    public PlayAction() {
    }

    @Override
    public final void render(PresentationView view) {
        AnimEffect effect = (AnimEffect)this.getParent();
        Slide slide = (Slide)this.findAncestorOfType(Slide.class);
        Presentation presentation = (Presentation)this.findAncestorOfType(Presentation.class);
        // Builds an index unique per slide. Slide 3 with target 12 gives 3012. A Slide ancestor
        // must exist, and actionName must be set before render.
        int shapeIndex = slide.getId() * 1000 + this.getTargetId();
        if(this.actionName.equalsIgnoreCase("playFrom(0.0)")) {
            effect.setSoundAsAnimation(true);
            effect.setShapeIndex(shapeIndex);
            effect.setTargetId(this.getTargetId());
            effect.setSpeed(this.startTime + this.getPriority());
        }

    }

    public final void setActionName(String name) {
        this.actionName = name;
    }

    public final void setArgument(String argument) {
        this.argument = argument;
    }
}
