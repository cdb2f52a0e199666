/*
 * Wraps a single ColorChoice and keeps that child's parent link on this holder, both in setContent
 * and in clone, where the child is deep-copied and re-pointed at the copy.
 */
package com.melrolin.poja.generalelmts;

public class ContentHolder extends PresentationElement implements Cloneable {

    private ColorChoice content = null;

    public ContentHolder() {
    }

    public final ColorChoice getContent() {
        return content;
    }

    public final void setContent(ColorChoice content) {
        this.content = content;
        // A null argument throws here.
        this.content.setParent(this);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        ContentHolder copy = (ContentHolder) super.clone();
        if (this.content != null) {
            copy.content = (ColorChoice) this.content.clone();
            copy.content.setParent(copy);
        }
        return copy;
    }

}
