/*
 * An AnimationGroup variant. createEmpty returns one whose children are the immutable
 * Collections.EMPTY_LIST, so adding a child to that instance throws UnsupportedOperationException.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationView;

import java.util.Collections;

public class EmptyGroup extends AnimationGroup {
    private EmptyGroup(boolean empty) {
    }

    public EmptyGroup() {
    }

    @Override
    public final void render(PresentationView view) {
        super.render(view);
    }

    public static final EmptyGroup createEmpty() {
        EmptyGroup group = new EmptyGroup(false);
        group.children = Collections.EMPTY_LIST;
        return group;
    }
}
