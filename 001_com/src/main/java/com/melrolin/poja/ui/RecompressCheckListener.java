/*
 * Passes the JpegSettingsPanel check box's selected state to setAlwaysRecompress on every action
 * event, so the setting follows the box.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecompressCheckListener implements ActionListener
{
    final JpegSettingsPanel owner;

    RecompressCheckListener(JpegSettingsPanel owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.owner.setAlwaysRecompress(JpegSettingsPanel.checkBoxOf(this.owner).isSelected());
    }
}
