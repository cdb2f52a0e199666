/*
 * Turns a string-valued property change into option writes on the panel's model, keyed by the
 * panel's slot index, with option 27 cleared before the change and set again after it.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ResolutionChangeListener implements PropertyChangeListener {
   final PresentationOptionsPanel panel;
   ResolutionChangeListener(PresentationOptionsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      // Option 27 is cleared on the old slot, before the slot index is replaced.
      this.panel.getModel().setOptionValue(27, new Boolean(false), PresentationOptionsPanel.getSlotIndex(this.panel));
      PresentationOptionsPanel.setSlotIndex(this.panel, PresentationOptionsPanel.indexOfString((String) event.getNewValue()));
      Integer value = new Integer(0);
      // Slot 0 keeps the value 0. Any other slot parses the string as an integer, and a
      // non-numeric string throws NumberFormatException.
      if (PresentationOptionsPanel.getSlotIndex(this.panel) != 0) {
         value = new Integer((String) event.getNewValue());
      }

      this.panel.getModel().setOptionValue(10, value, PresentationOptionsPanel.getSlotIndex(this.panel));
      // Option 27 is set again, this time on the new slot.
      this.panel.getModel().setOptionValue(27, new Boolean(true), PresentationOptionsPanel.getSlotIndex(this.panel));
   }
}
