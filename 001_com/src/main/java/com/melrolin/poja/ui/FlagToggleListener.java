/*
 * Copies the include-notes check box's selected state into setIncludeSlideNotes on the owning
 * SlideExportOptionsPanel whenever the box fires an action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagToggleListener implements ActionListener
{
    final SlideExportOptionsPanel owner;

    FlagToggleListener(SlideExportOptionsPanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.owner.setIncludeSlideNotes(SlideExportOptionsPanel.accessIncludeNotesCheckBox(this.owner).isSelected());
    }
}
