/*
 * Shows a color as a swatch icon on a button and lets the user change it through a modal color
 * chooser. Clicking the button runs actionPerformed, which builds a JColorChooser seeded with the
 * current color and wraps it in a dialog. The dialog's OK action, a ColorPickListener, copies the
 * chosen color back through setColor, which fires a "color" property change.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

public class ColorButton extends JButton implements ActionListener {
    /**
	 * The preview panel for the color chooser
	 */
    private ColorStripPanel previewPanel = null;
	private ColorSwatchIcon swatchIcon = null;
	
    public ColorButton() {
	    super();
		swatchIcon = new ColorSwatchIcon(Color.orange);
		this.setIcon(swatchIcon);
        this.setHorizontalAlignment(JButton.LEFT);

        this.setMargin(new Insets(2,4,2,14));
        this.addActionListener(this);
	
    }
	public final Color getColor() {
		return swatchIcon.getColor();
	}
	public final void setColor(Color c) {
        // The old color is read before the icon changes so the "color" event carries both old and
        // new values; Swing sends no event when they are equal.
        Color oldColor = getColor();
        swatchIcon.setColor(c);
		firePropertyChange("color",oldColor,c);
	}
    
    public final void setEnabled(boolean b) {
        // The swatch's highlight follows the enabled state, so a disabled button also shows a
        // dimmed swatch.
        swatchIcon.setHighlighted(b);
        super.setEnabled(b);
    }
    
    public final void actionPerformed(final ActionEvent e) {
        JColorChooser colorChooser = new JColorChooser(getColor());
        // The fixed 100 by 24 size applies only when a preview panel is present.
        if (previewPanel!=null){
            Dimension size = new Dimension(100, 24);
            previewPanel.setSize(size);
            previewPanel.setMinimumSize(size);
            previewPanel.setPreferredSize(size);
        }
        colorChooser.setPreviewPanel(previewPanel);
        // Added to the chooser's selection model, so this listener hears each color change while
        // the dialog is open, before OK is pressed.
        colorChooser.getSelectionModel().addChangeListener(
                new ColorChooserListener(this,colorChooser));
        final ColorPickListener pickListener = 
            new ColorPickListener(this, colorChooser);
        final JDialog colorDialog = 
            JColorChooser.createDialog(this, getText(), true, colorChooser, pickListener, null);
        // The dialog was created modal, so show blocks until it is closed.
        colorDialog.show();
            
    }

	/**
	 * This static accessor lets classes in the same package read the preview panel.
	 */
	static final ColorStripPanel getPreviewPanelOf(ColorButton button) {
		return button.previewPanel;
	}
    
    
}
