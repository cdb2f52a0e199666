/*
 * On each action event, copies the selected state of the options panel's include-notes check box
 * into that panel's include-slide-notes setting.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener {

    final OutputOptionsPanel option;

    CheckBoxActionListener(OutputOptionsPanel option) {
        this.option = option;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.option.setIncludeSlideNotes(OutputOptionsPanel.peekIncludeNotesCheckBox(this.option).isSelected());
    }
}
