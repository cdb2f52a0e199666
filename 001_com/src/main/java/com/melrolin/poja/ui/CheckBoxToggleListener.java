/*
 * Copies the handheld check box's selected state into setCreateBbWebAssets on the owning
 * SlideExportOptionsPanel whenever the box fires an action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxToggleListener implements ActionListener
{
    final SlideExportOptionsPanel owner;

    CheckBoxToggleListener(SlideExportOptionsPanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.owner.setCreateBbWebAssets(SlideExportOptionsPanel.accessGenerateHandheldCheckBox(this.owner).isSelected());
    }
}
