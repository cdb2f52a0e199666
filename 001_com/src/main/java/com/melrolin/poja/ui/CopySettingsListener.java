/*
 * Passes every action event it receives to SlideExportOptionsPanel.invokeCopySettingsToOthers for
 * its owning panel. The event's contents are not used.
 */
package com.melrolin.poja.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopySettingsListener implements ActionListener {
   final SlideExportOptionsPanel owner;
   CopySettingsListener(SlideExportOptionsPanel owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      SlideExportOptionsPanel.invokeCopySettingsToOthers(this.owner);
   }
}
