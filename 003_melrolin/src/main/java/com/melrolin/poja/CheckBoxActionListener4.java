package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener4 implements ActionListener {
                
    final PublishOptionsPanel panel;

    CheckBoxActionListener4(PublishOptionsPanel panel) {
        this.panel=panel;
    }

    public final void actionPerformed(ActionEvent ev) {
        PublishOptionsPanel.setOption(panel, 30, ((javax.swing.JCheckBox) ev.getSource()).isSelected());
    }

}
