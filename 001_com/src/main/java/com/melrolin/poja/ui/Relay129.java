/*
 * Copies the new value of every observed property change into attribute 129 of the target size
 * panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Relay129 implements PropertyChangeListener {
   final TargetSizePanel panel;

   Relay129(TargetSizePanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(129, event.getNewValue());
   }
}
