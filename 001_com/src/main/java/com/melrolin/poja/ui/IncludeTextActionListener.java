/*
 * On each action, reads the selected state of the panel's create-icon check box and passes it to
 * setCreateHtml on the same panel.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IncludeTextActionListener implements ActionListener
{
  IncludeTextActionListener(ExtraFilesPanel efp)
  {
    this.panel = efp;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    this.panel.setCreateHtml(ExtraFilesPanel.peekCreateIconCheckBox(this.panel).isSelected());
  }

  final ExtraFilesPanel panel;
}
