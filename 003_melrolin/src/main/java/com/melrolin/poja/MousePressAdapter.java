package com.melrolin.poja;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Initializes the preview panel's host when the mouse is pressed.
 */

class MousePressAdapter extends MouseAdapter
{

	/**
	 * Keeps the panel whose host is initialized on a press.
	 */
	MousePressAdapter(PreviewPanel previewPanel)
	{

		panel = previewPanel;
	}

        @Override
        public final void mousePressed(MouseEvent mouseevent)
        {

		PreviewPanel.getHost(panel).setFileList();
	}

	/**
	 * Set once in the constructor and never changed.
	 */
	final PreviewPanel panel;

}
