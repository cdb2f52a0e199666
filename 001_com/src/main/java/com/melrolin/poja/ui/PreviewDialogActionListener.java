/*
 * Opens the about dialog over the main frame when the action fires: it finds the frame through the
 * menu bar, fills the dialog with text from ProductInfo, then shows it.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.ProductInfo;
import com.melrolin.ui.AboutDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class PreviewDialogActionListener implements ActionListener
{
  PreviewDialogActionListener(AppMenuBar amb)
  {
    this.menuBar = amb;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    ApplicationBase controller = AppMenuBar.mainFrameOf(this.menuBar).getController();
    // The centre is the frame's top-left corner plus half its size; for example, an 800x600 frame
    // at (100,50) gives (500,350).
    Point center = new Point(AppMenuBar.mainFrameOf(this.menuBar).getX() + AppMenuBar.mainFrameOf(this.menuBar).getWidth() / 2, AppMenuBar.mainFrameOf(this.menuBar).getY() + AppMenuBar.mainFrameOf(this.menuBar).getHeight() / 2);
    // The owner is the controller's window cast to JFrame, so that window must be a JFrame or the
    // cast throws.
    AboutDialog ad = new AboutDialog((JFrame)controller.getWindow());
    ad.centerOn(center);
    ad.setInfo(ProductInfo.getReleaseDateText());
    ad.setVersionText(ProductInfo.getVersionLabel());
    ad.setProductName(ProductInfo.getProductName());
    ad.loadImage();
    ad.setAlertText(ProductInfo.getCopyright());
    // pack() runs before the modal setVisible (which returns when the dialog is closed) and is
    // skipped on macOS.
    if (!PlatformUtil.isMacOs())
      ad.pack();
    ad.setVisible(true);
  }

  final AppMenuBar menuBar;
}
