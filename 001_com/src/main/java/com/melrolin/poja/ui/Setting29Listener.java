/*
 * Stores the new value of each property change it receives in attribute 29 of the action panel's
 * model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Setting29Listener implements PropertyChangeListener {
   final ActionPanel panel;
   Setting29Listener(ActionPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(29, event.getNewValue());
   }
}
