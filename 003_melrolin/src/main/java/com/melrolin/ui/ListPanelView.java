package com.melrolin.ui;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.melrolin.common.DragDropList;

/**
 * The view of a file list controller: the list of files, its buttons and labels, and the panel
 * that holds them. (The list-view part of the main window, as the abstract 003 MainFrame declared
 * it; FileSelectionDialog and poja.PreviewPanel implement it.)
 */
public interface ListPanelView {
   DragDropList getFileList();

   void setEnabledState(boolean enabled);

   void onEvent(DragDropList list, int index);

   JButton getAddButton();

   JButton getRemoveButton();

   JButton getSaveButton();

   /**
    * Callers pass null here to clear the displayed file.
    */
   void bindFile(com.melrolin.poja.ConversionSettings options, DataHandler context);

   JRadioButton getShowPathsButton();

   JLabel getStatusLabel();

   JLabel getPathLabel();

   void refresh();

   /**
    * The container holding the list, its buttons and labels, ready to be put into a window.
    */
   JPanel getPanel();
}
