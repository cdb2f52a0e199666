/*
 * Removes the selected slide list entry through the controller and then keeps a neighbouring entry
 * selected.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

class ListRemoveListener implements ActionListener {

	final SlideListPanel panel;

	ListRemoveListener(SlideListPanel slidelistpanel) {
		panel = slidelistpanel;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		
		JList alist = SlideListPanel.listOf(panel);
		int i = alist.getSelectedIndex();
		
		panel.getController().removeAt(i);
		
		// The size is read after the removal. With 3 entries, removing index 2 leaves size 2, so
		// index 1 gets selected. Removing index 0 keeps index 0 selected, and removing the only
		// entry selects nothing.
		int size = alist.getModel().getSize();
		if(size > 0 && i < size) {
			alist.setSelectedIndex(i);
		} else if(i > 0) {
			alist.setSelectedIndex(i - 1);
		}
	}
}
