/*
 * Opens a popup menu over a preview panel whenever the mouse is pressed on a given button, placing
 * it where the press happened.
 */
package com.melrolin.poja;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonMouseListener extends MouseAdapter {
    
    final JButton button;
    final PreviewPanel previewPanel;
    
    ButtonMouseListener(PreviewPanel panel, JButton button) {
        this.previewPanel=panel;
        this.button=button;
    }
    
    public final void mousePressed(MouseEvent e) {
        // The event coordinates are relative to the button that was pressed, so the popup opens at
        // the pointer's spot on that button.
        PreviewPanel.showPopup(previewPanel, button, e.getX(), e.getY());
    }
    
}
