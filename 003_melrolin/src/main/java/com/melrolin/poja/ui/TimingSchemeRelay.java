/*
 * Copies each received property change's new value, with no conversion or type check, into the
 * config of the given OutputOptionsPanel.
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the new value of the property to setting 120.
 */
class TimingSchemeRelay implements PropertyChangeListener {
  TimingSchemeRelay(final OutputOptionsPanel owner) {
    this.outputOptionsPanel = owner;
  }

  @Override
  public final void propertyChange(final PropertyChangeEvent pce) {
    this.outputOptionsPanel.getConfig().setOption(120, pce.getNewValue());
  }

  final OutputOptionsPanel outputOptionsPanel;
}
