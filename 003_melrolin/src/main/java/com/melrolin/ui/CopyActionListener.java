/*
 * Copies the preview panel's current text to the system clipboard when an action fires, using a
 * throwaway text area.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

//  ---------------------------------------------------------------------------
//  com.melrolin.ui.CopyActionListener
//  copies the text of the preview panel to the clipboard
//  ---------------------------------------------------------------------------
class CopyActionListener implements ActionListener {

	final PreviewPanel m_previewPanel;
	CopyActionListener(PreviewPanel panel) {
		m_previewPanel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// JTextArea.copy() copies only the selection, so the text must be set and fully selected
		// first.
		JTextArea tempArea = new JTextArea();
		tempArea.setText(PreviewPanel.getTextAreaOf(m_previewPanel).getText());
		tempArea.selectAll();
		tempArea.copy();
	}
}
