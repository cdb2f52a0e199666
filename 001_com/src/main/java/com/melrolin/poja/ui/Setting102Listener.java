/*
 * Stores the new value of each property change it receives in attribute 102 of the target-size
 * panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Setting102Listener implements PropertyChangeListener {
   final TargetSizePanel panel;
   Setting102Listener(TargetSizePanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(102, event.getNewValue());
   }
}
