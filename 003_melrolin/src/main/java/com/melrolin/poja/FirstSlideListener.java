/*
 * Listens to a JCheckBox. On each action, the box's current state goes through
 * PublishOptionsPanel.setOption to the panel given at construction.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the state of the panel's check box as option 146.
 */

class FirstSlideListener implements ActionListener
{

	FirstSlideListener(PublishOptionsPanel fellow)
	{
		panel = fellow;
	}

        @Override
        public final void actionPerformed(ActionEvent actionevent)
        {
                	// The cast throws ClassCastException if the event source is not a JCheckBox.
                	PublishOptionsPanel.setOption(panel, 146,
                                        Boolean.valueOf(((javax.swing.JCheckBox) actionevent.getSource()).isSelected()));

		}

	final PublishOptionsPanel panel;

}
