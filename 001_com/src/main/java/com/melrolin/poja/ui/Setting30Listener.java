/*
 * Stores the new value of each property change it receives in attribute 30 of the action panel's
 * model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Setting30Listener implements PropertyChangeListener {
   final ActionPanel panel;
   Setting30Listener(ActionPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(30, event.getNewValue());
   }
}
