/*
 * Stores the new value of each property change it receives in attribute 120 of the target-size
 * panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Setting120Listener implements PropertyChangeListener {
   final TargetSizePanel panel;
   Setting120Listener(TargetSizePanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(120, event.getNewValue());
   }
}
