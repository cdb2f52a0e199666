package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener2 implements ActionListener {
    final OptionCheckBox checkBox;
    
    CheckBoxActionListener2(OptionCheckBox thisArg) {
        checkBox = thisArg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        OptionCheckBox.setOption(checkBox, 145, OptionCheckBox.getComponent(checkBox).isSelected());
    }
}
