/*
 * Base for controllers that pair a PlayerWindow with a ControlPanelHost and implement the abstract
 * start, progress, step, item, selection, file and finish callbacks. The host is attached later
 * through setControls. Until then only getButton copes with its absence, while setProgress,
 * getPanel and reset delegate to it directly.
 */
package com.melrolin.ui;

import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class ActionController {

   private PlayerWindow parent;
   private ControlPanelHost controls;

   public ActionController(PlayerWindow playerWindow) {
      this.parent = playerWindow;
   }

   /**
    * Returns null until setControls has supplied a host.
    */
   public final JButton getButton() {
      return this.controls != null?this.controls.getButton():null;
   }

   public final PlayerWindow getParent() {
      return this.parent;
   }

   public final ControlPanelHost getControls() {
      return this.controls;
   }

   protected final void setControls(ControlPanelHost controlPanelHost) {
      this.controls = controlPanelHost;
   }

   public abstract void onValueChanged(int value);

   public abstract void onStart();

   /**
    * Requires setControls to have run first, because the value is handed straight to the host's
    * setValue.
    */
   public void setProgress(int progress) {
      this.controls.setValue(progress);
   }

   public abstract void onProgress(int progress);

   public abstract void onFinish();

   public abstract void onStep(int step);

   public abstract void onItem(ConversionSettings item);

   public abstract void onSelect(int index);

   public abstract void onFile(File file);

   public final Font getFont() {
      return this.parent.getDisplayFont();
   }

   public final JPanel getPanel() {
      return this.controls.getPanel();
   }

   public final void reset() {
      this.controls.refresh();
   }

   /**
    * Empty default, so a subclass overrides it only if it reacts to closing.
    */
   public void onClose() {}
}
