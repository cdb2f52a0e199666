/*
 * Passes each received property change's new value, unchanged and without any type check, into the
 * config of the given OptionsPanel.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the new value of the property to setting 107.
 */
class PlaybackConsoleOptionRelay implements PropertyChangeListener {
  PlaybackConsoleOptionRelay(final OptionsPanel optionsPanel) {
    this.optionsPanel = optionsPanel;
  }

  @Override
  public final void propertyChange(final PropertyChangeEvent pce) {
    this.optionsPanel.getConfig().setOption(107, pce.getNewValue());
  }

  final OptionsPanel optionsPanel;
}
