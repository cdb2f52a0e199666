/*
 * Copies the new value of every observed property change into attribute 6 of the action panel's
 * model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Relay6 implements PropertyChangeListener {
   final ActionPanel panel;

   Relay6(ActionPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(6, event.getNewValue());
   }
}
