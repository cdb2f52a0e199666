/*
 * Passes the checked state of the JCheckBox that fired the event to PublishOptionsPanel.setOption
 * as option 145 on the panel given at construction.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MuteButtonListener implements ActionListener {
    final PublishOptionsPanel checkBox;
    
    MuteButtonListener(PublishOptionsPanel thisArg) {
        checkBox = thisArg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        PublishOptionsPanel.setOption(checkBox, 145, ((javax.swing.JCheckBox) e.getSource()).isSelected());
    }
}
