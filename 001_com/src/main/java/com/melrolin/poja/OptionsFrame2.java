/*
 * Holds the option controls that OptionsController reads through the getters and binds to a
 * PresentationItem. setPanelEnabled toggles bottomPanel and everything inside it. On the first
 * addNotify, the frame grows by the menu bar's preferred height.
 */
package com.melrolin.poja;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import com.melrolin.common.FileUtils;
import com.melrolin.common.NumberSpinnerPanel;

/**
 * Options window.
 */
public class OptionsFrame2 extends JFrame
{
  private OptionsController controller;

  private NumberSpinnerPanel dimensions = new NumberSpinnerPanel(1, 1, 2, 256, true);
  JPanel topPanel = new JPanel();
  JPanel bottomPanel = new JPanel();
  JCheckBox optionA = new JCheckBox();
  JCheckBox optionB = new JCheckBox();
  JLabel labelA = new JLabel();
  JComboBox combo = new JComboBox();
  JLabel labelB = new JLabel();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();

  /**
   * Set once the menu-bar adjustment has run.
   */
  private boolean sized;


  /**
   * Instantiate UI.
   */
  public OptionsFrame2(OptionsController controller)
  {
    this.controller = controller;
  }


  public final JComboBox getCombo()
  {
    return combo;
  }


  public final JCheckBox getOptionB()
  {
    return optionB;
  }


  public final JCheckBox getOptionA()
  {
    return optionA;
  }


  public final NumberSpinnerPanel getDimensions()
  {
    return dimensions;
  }


  /**
   * Grow the frame by the menu bar height the first time it becomes displayable.
   */
  @Override
  public final void addNotify()
  {
    super.addNotify();

    // addNotify can run again when the frame is made displayable after a dispose; without this
    // guard the height would grow each time. Example: a height of 300 with a 20-pixel menu bar
    // becomes 320 once. sized is set even when there is no menu bar.
    if (sized) return;
    JMenuBar menuBar = getJMenuBar();
    if (menuBar != null)
    {
      int menuBarHeight = menuBar.getPreferredSize().height;
      Dimension size = getSize();
      size.height += menuBarHeight;
      setSize(size);
    }
    sized = true;
  }


  /**
   * Set enable state of bottom panel.
   */
  public final void setPanelEnabled(boolean enable)
  {
    // Enables or disables the bottom panel and, recursively, everything inside it.
    FileUtils.setEnabledRecursive(bottomPanel, enable);
  }

}
