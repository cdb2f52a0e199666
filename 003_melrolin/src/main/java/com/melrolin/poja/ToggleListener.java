/*
 * Passes a check box's selected state to PublishOptionsPanel.setOption for option 152 each time
 * the box fires an action.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener
{
  final PublishOptionsPanel checkBox;

  ToggleListener(PublishOptionsPanel checkBox)
  {
    this.checkBox = checkBox;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    PublishOptionsPanel.setOption(checkBox,
                      152,
                      ((javax.swing.JCheckBox) e.getSource()).isSelected());
  }
}
