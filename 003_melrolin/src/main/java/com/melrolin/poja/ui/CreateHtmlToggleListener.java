/*
 * On each action, reads whether the panel's check box from peekAddCheckBox is selected and passes
 * that state to setCreateHtml.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateHtmlToggleListener implements ActionListener {
  final PackageOptionsPanel panel;

  CreateHtmlToggleListener(final PackageOptionsPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    this.panel.setCreateHtml(PackageOptionsPanel.peekAddCheckBox(this.panel).isSelected());
  }

}
