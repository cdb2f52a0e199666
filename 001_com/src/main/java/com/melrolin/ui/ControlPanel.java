/*
 * Contract for a component that exposes its Swing panel and button and can be reset or set to an
 * int mode.
 */
package com.melrolin.ui;

import javax.swing.JButton;
import javax.swing.JPanel;

public interface ControlPanel
{
    public JPanel getPanel();
    public JButton getButton();
    public abstract void reset();
    public abstract void setMode(int convMode);
}
