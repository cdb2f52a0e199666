package com.melrolin.ui;

import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JRootPane;

import com.melrolin.common.CardPanel;

/**
 * The converter's main window as the controller sees it (implemented by poja.MainFrame):
 * the card panel that shows file selection, progress and results, and the window's own parts.
 */
public interface ControllerFrame {

    /** Builds the window's contents (first start: the licence agreement) and shows it. */
    void setupUi() throws InterruptedException;

    CardPanel getCardPanel();

    JLabel getLogoLabel();

    void setResultsShown(boolean shown);

    void showErrorLog();

    void exit();

    /**
     * These three match JFrame's own methods, so a JFrame subclass satisfies them without writing
     * them.
     */
    JRootPane getRootPane();

    Graphics getGraphics();

    void pack();
}
