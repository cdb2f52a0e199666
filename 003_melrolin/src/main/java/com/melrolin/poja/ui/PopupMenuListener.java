/*
 * Shows the preview panel's popup menu at the point where the mouse was pressed, but only while
 * the preview button is enabled.
 */
package com.melrolin.poja.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMenuListener extends MouseAdapter {
	final PreviewPanel panel;

    PopupMenuListener(final PreviewPanel previewPanel ) {
		super();
		panel = previewPanel;
	}

	public final void mousePressed(MouseEvent e) {        
        if (PreviewPanel.peekPreviewButton(panel).isEnabled())
        {
            // The coordinates are taken from the event, so the menu opens relative to the
            // component that was clicked.
            PreviewPanel.popupMenuOf(panel).show( e.getComponent(), e.getX(), e.getY() );
        }
    }
}
