/*
 * Passes every action event to SaveLocationPanel.runOpenInSource, which points the linked
 * project's output at its source folder.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SourceFolderListener implements ActionListener {
  
  final SaveLocationPanel panel;
  SourceFolderListener(SaveLocationPanel panel) {
    super();
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent arg0) {
    SaveLocationPanel.runOpenInSource(panel);

  }


}
