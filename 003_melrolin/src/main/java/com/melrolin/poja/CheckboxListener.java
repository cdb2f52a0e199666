/*
 * Forwards each checkbox action to PublishOptionsPanel.setOption for the owning panel, passing
 * option 151 and whether the checkbox is selected. The event source must be a JCheckBox.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxListener implements ActionListener
{
    final PublishOptionsPanel panel;

    CheckboxListener(PublishOptionsPanel owner)
    {
        panel = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        PublishOptionsPanel.setOption(panel, 151, ((javax.swing.JCheckBox) event.getSource()).isSelected());
    }
}
