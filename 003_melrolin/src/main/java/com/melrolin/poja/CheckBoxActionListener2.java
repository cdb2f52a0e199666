package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener2 implements ActionListener {
    final PublishOptionsPanel checkBox;
    
    CheckBoxActionListener2(PublishOptionsPanel thisArg) {
        checkBox = thisArg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        PublishOptionsPanel.setOption(checkBox, 145, ((javax.swing.JCheckBox) e.getSource()).isSelected());
    }
}
