package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * The mouse listener that TooltipHelper attaches to its components: a click shows the tool tip at
 * once through the "postTip" action that the tool tip manager puts into the component's action map
 * when the component is registered.
 */
class TooltipMouseListener extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
        if (e.getSource() instanceof JComponent) {
            JComponent c = (JComponent) e.getSource();
            Action action = c.getActionMap().get("postTip");
            if (action != null) {
                action.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "postTip"));
            }
        }
    }
}
