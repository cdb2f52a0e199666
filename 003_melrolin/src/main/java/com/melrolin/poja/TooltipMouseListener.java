package com.melrolin.poja;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/**
 * The mouse listener that TooltipHelper attaches to its components: a click shows the tool tip
 * through the shared tool tip manager, as TooltipActionListener posts its tip.
 */
class TooltipMouseListener extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
        // Handing the click on as a mouse move makes the manager start showing the tip, as it does
        // on hover.
        ToolTipManager.sharedInstance().mouseMoved(e);
    }
}
