/*
 * Window listener for a MainFrame2: restoring the window from its iconified state repaints the
 * frame, and a close request goes to handleWindowClosing.
 */
package com.melrolin.poja;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RepaintWindowListener extends WindowAdapter {
   final MainFrame2 frame;

   RepaintWindowListener(MainFrame2 owner) {
      this.frame = owner;
   }

   @Override
   public final void windowDeiconified(WindowEvent e) {
      this.frame.repaint();
   }

   @Override
   public final void windowClosing(WindowEvent e) {
      this.frame.handleWindowClosing(e);
   }
}
