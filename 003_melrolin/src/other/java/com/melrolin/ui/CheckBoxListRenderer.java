/*
 * Renders each NamedFlag list entry by reusing this one check box: it is checked according to
 * isEnabled, labeled with the flag's name, and takes the list's font and enabled state.
 */
package com.melrolin.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckBoxListRenderer extends JCheckBox implements ListCellRenderer {

  public final Component getListCellRendererComponent(JList list, Object obj, int i, boolean flag, boolean flag1) {
    NamedFlag flag2 = (NamedFlag) obj;
    setSelected(flag2.isEnabled());
    setText(flag2.getName());
    setFont(list.getFont());
    setEnabled(list.isEnabled());
    setBackground(UiColors.LIGHT_BLUE);
    // flag1 is the isSelected argument, so selected rows turn light gray while the others stay
    // light blue.
    if (flag1)
      setBackground(Color.LIGHT_GRAY);
    else
      setBackground(UiColors.LIGHT_BLUE);
    return this;
  }

}
