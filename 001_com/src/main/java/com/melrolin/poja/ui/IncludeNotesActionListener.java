/*
 * Copies the selected state of the panel's create-SCORM check box into its setCreateScormPackage
 * flag whenever that box fires an action.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IncludeNotesActionListener implements ActionListener
{
  IncludeNotesActionListener(ExtraFilesPanel efp)
  {
    this.panel = efp;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    this.panel.setCreateScormPackage(ExtraFilesPanel.peekCreateScormCheckBox(this.panel).isSelected());
  }

  final ExtraFilesPanel panel;
}
