package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Stores setting 138; while it is on, setting 116 is forced to 3,
 * otherwise the saved value is restored if there is one.
 */
class WindowsMobileOutputRelay implements PropertyChangeListener {
  /**
   * Both settings are written to the config of the panel passed here, which is kept for the
   * relay's lifetime.
   */
  WindowsMobileOutputRelay(final OutputOptionsPanel owner) {
    this.outputOptionsPanel = owner;
  }

  @Override
  public final void propertyChange(final PropertyChangeEvent pce) {
    // The setting is stored before the branch, so it is recorded even if the cast below fails on a
    // non-Boolean or null new value.
    this.outputOptionsPanel.getConfig().setOption(138, pce.getNewValue());

    if(((Boolean)pce.getNewValue()).booleanValue()) {
      // Same rule as the setting 137 relay: while this output is on, setting 116 holds 3.
      this.outputOptionsPanel.getConfig().setOption(116, Integer.valueOf(3));
    } else {
      // A saved index of -1 means nothing was saved, and setting 116 is then left as it is.
      final int temp = outputOptionsPanel.getConfig().getOutputFormat();
      if (temp != -1) {
        this.outputOptionsPanel.getConfig().setOption(116, Integer.valueOf(temp));
      }
    }
  }

  final OutputOptionsPanel outputOptionsPanel;
}
