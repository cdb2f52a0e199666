/*
 * Base for elements holding an ordered list of children. iterator and asList expose the live list,
 * render draws children in list order, and clone makes a deep copy whose children are cloned one
 * by one and re-parented to the copy.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class NodeGroup extends PresentationElement
        implements ElementCollection {
    protected List children;

    protected NodeGroup() {
        this.children = new ArrayList();
    }

    @Override
    public Iterator iterator() {
        return this.children.iterator();
    }

    @Override
    public List asList() {
        return this.children;
    }

    @Override
    public void render(PresentationView view) {
        PresentationElement element;
        // Rendering happens in the loop's update clause, after each next(), so each child is
        // rendered once in order.
        for (final Iterator iterator = this.children.iterator(); iterator.hasNext(); element.render(view)) {
            element = (PresentationElement) iterator.next();
        }

    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        NodeGroup copy = (NodeGroup) super.clone();
        // A new list is needed because super.clone leaves the copy sharing this group's children
        // list.
        copy.children = new ArrayList();
        for (final Iterator iterator = this.children.iterator(); iterator.hasNext(); ) {
            PresentationElement element = (PresentationElement) iterator.next();
            PresentationElement elementCopy = (PresentationElement) element.clone();
            elementCopy.setParent(copy);
            copy.children.add(elementCopy);
        }

        return copy;
    }
}
