/*
 * Implementers supply lifecycle hooks, position and size queries, the card view, status label and
 * root pane, plus calls to show or hide results, refresh and pack the window.
 */
package com.melrolin.ui;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JRootPane;

import com.melrolin.common.CardPanel;

/**
 * Window operations that dialog implementations must provide.
 */
public interface DialogWindow {

  public void initialize();
  public void exit();

  public int getX();
  public int getY();
  public int getWidth();
  public int getHeight();
  public Graphics getGraphics();

  public CardPanel getView();
  public JLabel getStatusLabel();
  public JRootPane getRootPane();

  public void setResultsShown(boolean b);
  public void refresh();
  public void pack();
}
