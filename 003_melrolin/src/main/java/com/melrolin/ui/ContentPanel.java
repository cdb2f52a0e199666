/*
 * Abstract JPanel for list content. It keeps a back reference to its ListController, forwards
 * changes of the show-paths flag to that controller, and lazily builds a padded PreviewPanel.
 */
package com.melrolin.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class ContentPanel extends JPanel {

   private ListController owner = null;
   protected RemotePanel content = null;
   private PreviewPanel borderPanel = null;
   private boolean enabled = false;


   public final void setOwner(ListController listController) {
      this.owner = listController;
   }

   public final ListController getOwner() {
      return this.owner;
   }

   public final void setShowPaths(boolean b) {
      // Only a real change is forwarded, so setting the same value twice does not save window
      // state again. setOwner must come first, or getOwner returns null.
      boolean previousValue = this.enabled;
      this.enabled = b;
      if(this.enabled != previousValue) {
         this.getOwner().setShowPaths(this.enabled);
      }

   }

   public abstract ConversionSettings getSelection();

   protected final PreviewPanel getBorderPanel() {
      if(this.borderPanel == null) {
         this.borderPanel = new PreviewPanel();
         // Pads the preview by 10 pixels on every side.
         this.borderPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      }

      return this.borderPanel;
   }
}
