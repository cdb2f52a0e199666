/*
 * Mirrors a boolean property change into the panel's configuration. The new value goes to option
 * 137. Option 116 becomes 3 when the value is true, otherwise it takes getOutputFormat().
 */
package com.melrolin.poja.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SonyOutputRelay implements PropertyChangeListener {
  final OutputOptionsPanel panel;

  SonyOutputRelay(final OutputOptionsPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public final void propertyChange(final PropertyChangeEvent e) {
    this.panel.getConfig().setOption(137,
        e.getNewValue());
    if ((Boolean) e.getNewValue()) {
      this.panel.getConfig().setOption(116,
          Integer.valueOf(3));
    } else {
      final int i = this.panel.getConfig().getOutputFormat();
      // A -1 from getOutputFormat leaves option 116 unchanged, for example still 3 after an
      // earlier true event.
      if (i != -1) {
        this.panel.getConfig().setOption(116,
            Integer.valueOf(i));
      }
    }
  }

}
