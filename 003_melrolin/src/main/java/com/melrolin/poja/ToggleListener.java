package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the check box's new selected state to notifyChange with the fixed code 152.
 */
class ToggleListener implements ActionListener
{
  final OptionCheckBox checkBox;

  ToggleListener(OptionCheckBox checkBox)
  {
    this.checkBox = checkBox;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    OptionCheckBox.notifyChange(checkBox,
                      152,
                      OptionCheckBox.getCheckBox(checkBox).isSelected());
  }
}
