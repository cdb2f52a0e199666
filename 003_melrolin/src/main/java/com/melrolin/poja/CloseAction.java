/*
 * Swing action labelled with its constructor text; performing it calls
 * PreviewServerManager.startPreviewServer with no parent component.
 */
package com.melrolin.poja;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {
   CloseAction(String text) {
      super(text);
   }
   
   @Override
   public final void actionPerformed(ActionEvent e) {
      PreviewServerManager.startPreviewServer((Component) null);
   }
}
