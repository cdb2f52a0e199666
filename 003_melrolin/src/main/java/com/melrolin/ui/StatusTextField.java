/*
 * A text field whose background follows its enabled state and which ignores border changes.
 */
package com.melrolin.ui;

import java.awt.SystemColor;

import javax.swing.JTextField;
import javax.swing.border.Border;

public class StatusTextField extends JTextField {

  public StatusTextField(String s, int i) {
    super(s, i);
  }

  public final void setEnabled(boolean flag) {
    super.setEnabled(flag);
    if (flag)
      super.setBackground(SystemColor.window);
    else
      super.setBackground(SystemColor.control);
  }

  /**
   * Any border passed in is discarded and never reaches the superclass.
   */
  public final void setBorder(Border border) {
  }

}
