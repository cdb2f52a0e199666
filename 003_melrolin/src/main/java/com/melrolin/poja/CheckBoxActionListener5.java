package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener5 implements ActionListener {
	final PublishOptionsPanel panel;

	CheckBoxActionListener5(PublishOptionsPanel panel) {
		super();
		this.panel = panel;
	}

    public final void actionPerformed(ActionEvent e) {
		PublishOptionsPanel.setOption(panel, 113, ((javax.swing.JCheckBox) e.getSource()).isSelected());
    }
}
