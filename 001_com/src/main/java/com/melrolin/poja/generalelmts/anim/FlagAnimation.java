/*
 * Holds a text label, an active state and a flag for a presentation element. Text and active are
 * read back through getters.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationElement;

public class FlagAnimation extends PresentationElement {
    private boolean flag;
    private String text;
    private boolean active;

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final void setActive(boolean active){
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }


}
