package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.SlideBuilder;

public class PlayFromAnimation extends BaseAnimation {

    private String command, label;

    @Override
    public final void process(SlideBuilder x) {
        AnimationEffect2 e2 = (AnimationEffect2)getParentElement();
        Presentation pres = (Presentation)findAncestor(Presentation.class);
        // Only the exact command playFrom(0.0), in any letter case, does anything; a null command
        // throws NullPointerException.
        if (command.equalsIgnoreCase("playFrom(0.0)")) {
            e2.setSoundAsAnimation(true);
            // The element order is used as both slide number and effect order.
            e2.setSlideNumber(this.getOrder());
            e2.setOrder(getOrder());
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
