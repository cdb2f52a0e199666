/*
 * A named Swing action that asks PreviewPanel to open a preview for the browser family and command
 * string fixed at construction. The constructor's name becomes the action's display name.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.melrolin.imp4ppt.preview.BrowserFamily;

class PreviewAction extends AbstractAction {
  final BrowserFamily family;
  final String command;
  final PreviewPanel owner;

  PreviewAction(final PreviewPanel owner, final String name, final BrowserFamily family,
      final String command) {
    super(name);
    this.owner = owner;
    this.family = family;
    this.command = command;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    PreviewPanel.openPreviewFor(this.owner, this.family, this.command);
  }

}
