/*
 * Copies the new value of every observed property change into attribute 103 of the target size
 * panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Relay103O implements PropertyChangeListener {
   final TargetSizePanel panel;

   Relay103O(TargetSizePanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(103, event.getNewValue());
   }
}
