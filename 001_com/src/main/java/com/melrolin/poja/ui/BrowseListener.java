/*
 * Passes every action event to SaveLocationPanel.runBrowse for the panel given at construction,
 * which opens the save dialog.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {
  
  final SaveLocationPanel panel;
  BrowseListener(SaveLocationPanel panel) {
    super();
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent itemEvent) {
    SaveLocationPanel.runBrowse(panel);
    }


}
