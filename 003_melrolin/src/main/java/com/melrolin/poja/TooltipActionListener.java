/*
 * Shows the resource label's tooltip on demand by handing the shared ToolTipManager a synthetic
 * mouse event whose source is that label, at position 0,0.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

class TooltipActionListener implements ActionListener {
	final PreviewPanel previewPanel;

	TooltipActionListener(PreviewPanel w) {
		super();
		previewPanel = w;
	}

    public final void actionPerformed(ActionEvent e) {

		MouseEvent me = new MouseEvent(PreviewPanel.getResourceLabel(previewPanel), 0, 0, 0, 0, 0, 0, false);
    	ToolTipManager.sharedInstance().mouseMoved(me);

    }
}
