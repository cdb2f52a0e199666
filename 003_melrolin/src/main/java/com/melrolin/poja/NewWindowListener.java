/*
 * Copies a checkbox's selected state into option 104 of the stored PublishOptionsPanel each time
 * the box fires an action.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class NewWindowListener implements ActionListener {
    final PublishOptionsPanel      checkBox;

    NewWindowListener(PublishOptionsPanel panel) {
        super();
        this.checkBox = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        PublishOptionsPanel      opt = checkBox;
        int            oid = 104;
        // The event source must be a JCheckBox, or the cast throws ClassCastException.
        JCheckBox      opv = ((javax.swing.JCheckBox) evt.getSource());
        PublishOptionsPanel.setOption(opt, oid, opv.isSelected());
    }
}
