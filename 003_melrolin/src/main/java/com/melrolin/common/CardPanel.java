package com.melrolin.common;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * JPanel subclass using a {@link SingleVisibleLayout}.
 */
public class CardPanel extends JPanel {
    /**
     * construct a panel using the special single-card-visible layout
     */
    public CardPanel() {
        super(new SingleVisibleLayout());
    }

    /**
     * Returns the first visible child, or -1 when none is visible.
     */
    private int visibleIndex() {
        int count = this.getComponentCount();
        for (int i = 0; i < count; ++i) {
            if (getComponent(i).isVisible()) return i;
        }
        return -1;
    }

    /**
     * replace the currently visible child with the one requested
     * @param comp component to become visible
     */
    public final void showComponent(Component comp){
        // Adding a component that is not yet a child runs the layout's add rule, which hides it
        // unless it is the only child.
        if(comp.getParent() != this){
            add(comp);
        }
        int visible = visibleIndex();
        if (visible != -1) {
            getComponent(visible).setVisible(false);
        }
        comp.setVisible(true);
        comp.requestFocus();
        this.revalidate();
        this.repaint();
    }

    /**
     * replace the currently visible child with a named one
     * @param name the name of the component to become visible, from {@link Component#setName}
     */
    public final void showNamedComponent(String name) {
        int count = getComponentCount();
        for (int i = 0; i < count; ++i) {
            Component comp = getComponent(i);
            // A null name never matches, so nothing changes; the first child with the name wins.
            if (name != null && name.equals(comp.getName())) {
                showComponent(comp);
                return;
            }
        }
    }

    /**
     * A card added with a String constraint takes that text as its name, so that
     * {@link #showCard(String)} finds it (the version 4 window adds its cards this way).
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (constraints instanceof String) {
            comp.setName((String) constraints);
        }
        super.addImpl(comp, constraints, index);
    }

    /**
     * Shows the card of the given name; the version 4 controller's name for showNamedComponent.
     */
    public final void showCard(String name) {
        showNamedComponent(name);
    }
}
