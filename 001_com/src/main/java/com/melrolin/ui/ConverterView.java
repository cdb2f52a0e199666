/*
 * Declares what a converter screen exposes: its navigation, start and close buttons, title and
 * status labels, a radio button, a file drop list, and hooks to reset the view and enable or
 * disable it.
 */
package com.melrolin.ui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public interface ConverterView {
    public JButton getNextButton();
    public JButton getBackButton();
    public JPanel getPanel();
    public JLabel getTitleLabel();
    public JLabel getStatusLabel();
    public JButton getStartButton();
    public JRadioButton getRadioButton();
    public com.melrolin.common.FileDropListV4 getFileList();
    public JButton getCloseButton();
    public void resetView();
    public void setEnabledState(boolean enabled);
}
