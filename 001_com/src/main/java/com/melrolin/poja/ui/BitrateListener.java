/*
 * On each action, takes the VideoPanel codec combo box's selected item, cast to String, and hands
 * it to the panel's setBitrate.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BitrateListener implements ActionListener
{
    final VideoPanel owner;

    BitrateListener(VideoPanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.owner.setBitrate((String) VideoPanel.codecComboBoxOf(this.owner).getSelectedItem());
    }
}
