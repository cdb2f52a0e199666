/*
 * Holds text state for a group: a text string, a list of appended items created on first use, and
 * dirty and finished flags.
 */
package com.melrolin.poja.generalelmts.anim;

import java.util.ArrayList;

public class TextGroup extends AnimationGroup {
    private boolean visible;
    private String text;
    private boolean dirty;
    private ArrayList items;
    private boolean finished;

    public TextGroup() {
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean getDirty() {
        return this.dirty;
    }

    /**
     * Each append marks the group dirty. Only an explicit setDirty(false) clears the flag.
     */
    public final void appendItem(String item) {
        if(this.items == null) {
            this.items = new ArrayList();
        }

        this.items.add(item);
        this.setDirty(true);
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean getFinished() {
        return this.finished;
    }
}
