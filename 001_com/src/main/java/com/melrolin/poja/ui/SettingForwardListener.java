/*
 * Writes each property change's new value as attribute 115 on the settings panel's model itself,
 * rather than on its selected item as the other forward listeners do.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SettingForwardListener implements PropertyChangeListener {

  final ConsoleSettingsPanel settingsPanel;
  SettingForwardListener(ConsoleSettingsPanel settingsPanel) {
    super();
    this.settingsPanel = settingsPanel;
  }

  public final void propertyChange(PropertyChangeEvent event) {
    settingsPanel.getModel().setAttribute(
        115,
        event.getNewValue());

  }


}
