/*
 * On each action, opens a mail link addressed to the text stored under the SUPPORT_EMAIL message
 * key.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.BrowserLauncher;
import com.melrolin.poja.ApplicationBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class SupportEmailActionListener implements ActionListener {
   final AppMenuBar owner;
   SupportEmailActionListener(AppMenuBar owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent event) {
      try {
         // An IOException from the launcher is caught and dropped, so a failed launch shows the
         // user nothing.
         BrowserLauncher.openMailto(ApplicationBase.getMessage("SUPPORT_EMAIL"));
      } catch (IOException e) {
      }

   }
}
