package com.melrolin.ui;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the chooser's selection while the colour dialog is open: the button's preview strip
 * shows the colour being picked (the button itself changes only on OK, see ColorPickListener).
 */
class ColorChooserListener implements ChangeListener {
    final ColorButton owner;
    final JColorChooser chooser;

    ColorChooserListener(ColorButton owner, JColorChooser chooser) {
        this.owner = owner;
        this.chooser = chooser;
    }

    public final void stateChanged(ChangeEvent e) {
        ColorStripPanel preview = ColorButton.getPreviewPanelOf(owner);
        // With no preview strip, chooser changes are not shown anywhere until the colour is
        // picked.
        if (preview != null) {
            preview.setColor(chooser.getColor());
        }
    }
}
