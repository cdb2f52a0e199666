package com.melrolin.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * Arrange components so that only one is visible at a time.
 */
class SingleVisibleLayout implements LayoutManager {
    /**
     * add a Component, making the first one added visible and others invisible.
     * @param name unused except passed to Component.setName
     * @param comp the component to be added
     */
    @Override
    public final void addLayoutComponent(String name, Component comp) {
        if (name != null) {
            comp.setName(name);
        }
        Container parent = comp.getParent();
        // Visible only if this is the parent's sole component, that is, the first one added.
        comp.setVisible(parent.getComponentCount() == 1);
    }

    /**
     * if a component is removed, make the new first component (if any) visible
     * @param comp component being removed
     */
    @Override
    public final void removeLayoutComponent(Component comp) {
        if (comp.isVisible()) {
            Container parent = comp.getParent();
            // Assumes the component is still attached; if there are other children, the first one
            // is shown.
            int after = parent.getComponentCount();
            for (int i = 0; i < after; ++i) {
                Component next = parent.getComponent(i);
                if (next != comp) {
                    next.setVisible(true);
                    break;
                }
            }
        }
    }

    /**
     * determine the largest preferred size for any contained component
     * @param container the parent Container
     * @return a Dimension describing the preferred size of this container
     */
    @Override
    public final Dimension preferredLayoutSize(Container container) {
        // Insets are added to the largest child: a 100x50 child with 10px insets gives 120x70.
        int count = container.getComponentCount();
        Insets insets = container.getInsets();
        int wide = 0;
        int tall = 0;
        for (int i = 0; i < count; ++i) {
            Dimension prefer = container.getComponent(i).getPreferredSize();
            if (prefer.width > wide) wide = prefer.width;
            if (prefer.height > tall) tall = prefer.height;
        }
        return new Dimension(wide + insets.left + insets.right, tall + insets.top + insets.bottom);
    }

    /**
     * determine the largest minimum size for any contained component
     * @param container the parent Container
     * @return a Dimension describing the minimum size of this container
     */
    @Override
    public final Dimension minimumLayoutSize(Container container) {
        int count = container.getComponentCount();
        Insets insets = container.getInsets();
        int wide = 0;
        int tall = 0;
        for (int i = 0; i < count; ++i) {
            Dimension prefer = container.getComponent(i).getMinimumSize();
            if (prefer.width > wide) wide = prefer.width;
            if (prefer.height > tall) tall = prefer.height;
        }
        return new Dimension(wide + insets.left + insets.right, tall + insets.top + insets.bottom);
    }

    /**
     * fill the container with the first visible component
     * @param container the Container to arrange
     */
    @Override
    public final void layoutContainer(Container container) {
        int count = container.getComponentCount();
        Insets insets = container.getInsets();
        // Only the first visible child is sized, to the whole area inside the insets; later
        // visible ones keep their bounds.
        for (int i = 0; i < count; ++i) {
            Component comp = container.getComponent(i);
            if (comp.isVisible()) {
                Rectangle bounds = container.getBounds();
                int wide = bounds.width - (insets.left + insets.right);
                int tall = bounds.height - (insets.top + insets.bottom);
                comp.setBounds(insets.left, insets.top, wide, tall);
                break;
            }
        }
    }
}
