package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Copies each new value of the watched property into attribute 116 (outputformat) of the console panel's settings
 * and shows the save location again.
 */
class OutputFormatRelayListener implements PropertyChangeListener {
   final ConsoleSettingsPanel panel;

   OutputFormatRelayListener(ConsoleSettingsPanel panel) {
      this.panel = panel;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      // Attribute 116 is set before the refresh below, so the save location is redrawn after the
      // model already holds the new format. The refresh casts the selected item to
      // PresentationItem.
      this.panel.getModel().setAttribute(116, event.getNewValue());
      // The save location is shown again, so the output name takes the new format's suffix.
      ConsoleSettingsPanel.getColorsEditorOf(this.panel).setFromSettings((com.melrolin.poja.PresentationItem) this.panel.getModel().getSelectedItem());
   }
}
