/*
 * On render, the parent effect changes only for the command playFrom(0.0), matched regardless of
 * case. The effect is marked as sound, takes this element's z-order as both its slide number and
 * its z-order, and updates its speed from the duration.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresentationView;

public class PlayFromAnimation extends BaseAnimation {

    private String command, label;

    @Override
    public final void render(PresentationView x) {
        AnimationEffect2 e2 = (AnimationEffect2)getParent();
        Presentation pres = (Presentation)findAncestorOfType(Presentation.class);
        // A null command throws here, so setCommand must run before render.
        if (command.equalsIgnoreCase("playFrom(0.0)")) {
            e2.setSoundAsAnimation(true);
            e2.setSlideNumber(this.getZOrder());
            e2.setZOrder(getZOrder());
            e2.updateSpeed(getDuration());
        }


    }

    public final void setCommand(String command) {
        this.command = command;
    }

    public final void setLabel(String label) {
        this.label = label;
    }


}
