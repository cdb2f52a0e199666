/*
 * Copies a checkbox's selected state into option 109 of a publish options panel on each action.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener implements java.awt.event.ActionListener
{

    final PublishOptionsPanel panel;

    SelectionListener(PublishOptionsPanel publishoptionspanel)
    {
    	panel = publishoptionspanel;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent actionevent)
    {
        // The source is cast to JCheckBox, so only checkbox events are accepted here.
        PublishOptionsPanel.setOption(panel, 109, ((javax.swing.JCheckBox) actionevent.getSource()).isSelected());
    }

}
