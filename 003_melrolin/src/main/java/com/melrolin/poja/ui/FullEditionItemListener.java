/*
 * On each action, asks MainMenuBar.getOwnerOf for the owner of the stored menu bar and calls
 * selectEdition(0) on it, ignoring the event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FullEditionItemListener implements ActionListener {
  FullEditionItemListener(final MainMenuBar owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(final ActionEvent ignored) {
    MainMenuBar.getOwnerOf(this.owner).selectEdition(0);
  }

  final MainMenuBar owner;
}
