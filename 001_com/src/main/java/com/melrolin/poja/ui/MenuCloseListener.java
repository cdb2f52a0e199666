/*
 * Reacts only when the watched menu is deselected, by setting the owning menu bar's about flag to
 * true. Selection and cancel events are ignored.
 */
package com.melrolin.poja.ui;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuCloseListener implements MenuListener {
   final AppMenuBar owner;
   MenuCloseListener(AppMenuBar owner) {
      this.owner = owner;
   }

   public final void menuCanceled(MenuEvent event) {
   }

   public final void menuSelected(MenuEvent event) {
   }

   public final void menuDeselected(MenuEvent event) {
      AppMenuBar.setAboutSelected(this.owner, true);
   }
}
