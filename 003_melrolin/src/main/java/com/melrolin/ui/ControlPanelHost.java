/*
 * Supplies the panel, button, refresh and integer value that ActionController delegates to.
 */
package com.melrolin.ui;

import javax.swing.JButton;
import javax.swing.JPanel;

public interface ControlPanelHost {

   JPanel getPanel();

   JButton getButton();

   void refresh();

   void setValue(int value);
}
