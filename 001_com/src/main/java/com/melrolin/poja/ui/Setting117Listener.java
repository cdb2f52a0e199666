/*
 * Stores the new value of each property change it receives in attribute 117 of the console
 * settings panel's model.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class Setting117Listener implements PropertyChangeListener {
   final ConsoleSettingsPanel panel;
   Setting117Listener(ConsoleSettingsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      this.panel.getModel().setAttribute(117, event.getNewValue());
   }
}
