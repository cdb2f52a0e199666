/*
 * On every action event, copies the encode check box's selected state into the owning VideoPanel's
 * encode-video setting.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EncodeVideoListener implements ActionListener {
	
	final VideoPanel owner;
	
	EncodeVideoListener(VideoPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
        owner.setEncodeVideo(VideoPanel.getEncodeCheckBox(owner).isSelected());
    }
}
