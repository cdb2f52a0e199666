/*
 * Copies the new value of every observed property change into attribute 118 of the action panel's
 * model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Relay118 implements PropertyChangeListener {
   final ActionPanel panel;

   Relay118(ActionPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(118, event.getNewValue());
   }
}
