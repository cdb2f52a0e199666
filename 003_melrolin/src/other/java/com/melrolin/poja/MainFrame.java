/*
 * Abstract Swing frame that meets ListPanelView by exposing its file list, add, remove and save
 * buttons, path toggle, labels and panel, with each accessor supplied by a subclass. It also
 * declares bindFile, which takes a ConversionSettings with its DataHandler, and onEvent, which
 * takes a list and an index.
 */
package com.melrolin.poja;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.melrolin.common.DragDropList;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.ListPanelView;

public abstract class MainFrame extends JFrame implements ListPanelView {
   @Override
   public abstract com.melrolin.common.DragDropList getFileList();

   @Override
   public abstract void setEnabledState(boolean enabled);

   public abstract void onEvent(DragDropList l, int i);

   @Override
   public abstract JButton getAddButton();

   @Override
   public abstract JButton getRemoveButton();

   @Override
   public abstract JButton getSaveButton();

   public abstract void bindFile(ConversionSettings options, DataHandler context);

   @Override
   public abstract JRadioButton getShowPathsButton();

   @Override
   public abstract JLabel getStatusLabel();

   @Override
   public abstract JLabel getPathLabel();

   @Override
   public abstract void refresh();

   @Override
   public abstract JPanel getPanel();
}
