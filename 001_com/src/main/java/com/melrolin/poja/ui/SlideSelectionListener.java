/*
 * Refreshes the slide list panel's dependent views whenever the list selection changes. It takes
 * the selected item, forcing a selection when the list holds exactly one entry, and passes it to
 * the connection panel and the info views. It then enables or disables panels according to the
 * host frame's view mode and whether anything is selected. Mode 1 and every mode other than 2
 * follow the selection, while mode 2 always disables the third panel and the connection panel.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.MainFrame;
import com.melrolin.poja.PresentationItem;

import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SlideSelectionListener implements ListSelectionListener
{
  SlideSelectionListener(SlideListPanel slp)
  {
    this.panel = slp;
  }

  public final void valueChanged(ListSelectionEvent lse)
  {
    int count = SlideListPanel.listOf(this.panel).getModel().getSize();
    if (count == 1)
    {
      // When index 0 was not already selected, this raises a new selection event, so this method
      // can run again nested inside itself.
      SlideListPanel.listOf(this.panel).setSelectedIndex(0); // select the first one if there's only one
    }
    PresentationItem p = (PresentationItem)SlideListPanel.listOf(this.panel).getSelectedValue();
    this.panel.getConnectionPanel().setProjectFile(p);

    boolean enable = p != null;

    // Enable/disable the tabs.

    FileUtils.setEnabledRecursive(SlideListPanel.accessFirstPanel(this.panel), enable);
    SlideListPanel.accessFirstPanel(this.panel).showFileInfo(p);
    int view_mode = ((MainFrame)this.panel.getController().getHostPanel()).getViewMode();
    if (view_mode == 1)
    {
        SlideListPanel.accessIconPanel(this.panel).setPresentation(p);
        FileUtils.setEnabledRecursive(SlideListPanel.accessIconPanel(this.panel), enable);
        FileUtils.setEnabledRecursive(this.panel.getPutFilePanel(), enable);
        FileUtils.setEnabledRecursive(SlideListPanel.accessBottomPanel(this.panel), enable);
        this.panel.getConnectionPanel().getDataSource().setSettingsEnabled(true);
    } 
    else
      if (view_mode == 2)
      {
        SlideListPanel.accessSecondPanel(this.panel).setInfo(p);
        FileUtils.setEnabledRecursive(SlideListPanel.accessThirdPanel(this.panel), false);
        FileUtils.setEnabledRecursive(this.panel.getConnectionPanel(), false);
        this.panel.getConnectionPanel().getDataSource().setSettingsEnabled(false);
        SlideListPanel.accessTabPane(this.panel).setSelectedIndex(1);
      }
      else
      {
        SlideListPanel.accessDefaultPanel(this.panel).refresh(p);
        FileUtils.setEnabledRecursive(SlideListPanel.accessDefaultPanel(this.panel), enable);
        FileUtils.setEnabledRecursive(this.panel.getPutFilePanel(), enable);
        FileUtils.setEnabledRecursive(SlideListPanel.accessDefaultCheck(this.panel), enable);
        this.panel.getConnectionPanel().getDataSource().setSettingsEnabled(true);
      }
    if (p != null)
    {
      int type = ((Integer)p.getAttribute(116)).intValue();
      JTabbedPane tab_pane = SlideListPanel.accessTabPane(this.panel);
      // This overrides whatever the view-mode branch set: the put-file panel ends up enabled only
      // for items whose attribute 116 is 2.
      FileUtils.setEnabledRecursive(this.panel.getPutFilePanel(), type == 2);
      // The selected tab is saved before loadFrom and restored after it, so the tab the user had
      // open stays selected.
      int selected_index = tab_pane.getSelectedIndex();
      SlideListPanel.accessCurrentPanel(this.panel).loadFrom(p);
      tab_pane.setSelectedIndex(selected_index);
    } 
    else
    {
      SlideListPanel.accessSidePanel(this.panel).loadFrom(p);
    }

    // Enable or disable the remove button.
    SlideListPanel.accessRemoveButton(this.panel).setEnabled(enable);

    // Enable or disable the edit button.
    SlideListPanel.accessEditButton(this.panel).setEnabled(enable);
    
    // Uploader controls are enabled only while the list is empty: a count of 0 enables them, and
    // any entry disables them.
    this.panel.getController().getHost().getUploader().setControlsEnabled(count < 1);
  }

  final SlideListPanel panel;
}
