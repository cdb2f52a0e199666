/*
 * Top level of a three-level text report: a list of AnimationContainerGroup objects, each rendered
 * through AnimationContainerGroup.toString, which in turn renders its step containers and their
 * effects. Instances come either from the public constructor, with a growable list, or from
 * empty().
 */
package com.melrolin.poja.ppt2002;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimationGroupList {

    protected List groups;

    public AnimationGroupList() {
        this.groups = new ArrayList();
    }

    private AnimationGroupList(boolean withoutList) {
    }

    /**
     * The private constructor leaves groups unset so this method can give it the shared immutable
     * empty list, and addGroup on such an instance throws UnsupportedOperationException.
     */
    public static final AnimationGroupList empty() {
        AnimationGroupList list = new AnimationGroupList(false);
        list.groups = Collections.EMPTY_LIST;
        return list;
    }

    public final List getGroups() {
        return this.groups;
    }

    public final void addGroup(Object group) {
        this.groups.add(group);
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        int size = this.groups.size();
        buffer.append("The number of animation group in this container is  ".concat(String.valueOf(size) + "\n"));
        for (int i = 0; i < size; i++) {
            buffer.append("=======ANIMATION GROUP ".concat(String.valueOf(i + 1) + "=======\n"));
            buffer.append((AnimationContainerGroup) this.groups.get(i));
            buffer.append("=======END OF ANIMATION GROUP ".concat(String.valueOf(i + 1) + "=======\n\n"));
        }
        return buffer.toString();
    }

}
