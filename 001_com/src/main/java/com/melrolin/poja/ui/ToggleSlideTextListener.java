/*
 * Keeps the panel's include-slide-text value in step with its check box by copying the box's
 * selected state on every action event.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleSlideTextListener implements ActionListener {
  final SlideExportOptionsPanel panel;

  ToggleSlideTextListener(SlideExportOptionsPanel so) {
    panel = so;
  }

  public final void actionPerformed(ActionEvent e) {
    panel.setIncludeSlideText(SlideExportOptionsPanel.accessIncludeTextCheckBox(panel)
      .isSelected());
  }
}
