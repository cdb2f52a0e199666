package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener
{
    final SlideListPanel panel;

    CheckBoxActionListener(SlideListPanel s)
    {
        panel = s;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Applies the checkbox state to the panel's selection, then marks the panel as modified.
        SlideListPanel.menuResized(panel).applySelection(SlideListPanel.getCheckBox(panel).isSelected());

        SlideListPanel.modified(panel, true);
    }
}
