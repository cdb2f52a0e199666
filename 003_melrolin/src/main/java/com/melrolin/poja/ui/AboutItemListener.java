package com.melrolin.poja.ui;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.Messages;
import com.melrolin.poja.ProductInfoV5;
import com.melrolin.ui.AboutDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Action for menu item to display an "About" dialog box.
 * 
 */
class AboutItemListener implements ActionListener {

    /**
     * Every lookup in actionPerformed goes through MainMenuBar.getOwnerOf on this menu bar.
     */
    final MainMenuBar mainMenuBar;

    /**
     * Constructor.
     * 
     * @param menuBar Non-null.
     */
    AboutItemListener(final MainMenuBar menuBar) {
        mainMenuBar = menuBar;
    }

    /** {@inheritDoc} */
    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // The dialog's parent comes from this object's window.
        final Messages messages = MainMenuBar.getOwnerOf(mainMenuBar).getApp();

        // The dialog is centred on the midpoint of the owning window, computed from its position
        // plus half its width and height.
        final Point point = new Point(MainMenuBar.getOwnerOf(mainMenuBar).getX() + MainMenuBar.getOwnerOf(mainMenuBar).getWidth() / 2,
                MainMenuBar.getOwnerOf(mainMenuBar).getY() + MainMenuBar.getOwnerOf(mainMenuBar).getHeight() / 2);
        // The cast throws ClassCastException if the window is not a JFrame.
        final AboutDialog aboutDialog = new AboutDialog((JFrame) messages.getWindow());
        // Example: a window at x 100 that is 800 wide gives a centre x of 100 + 400 = 500.
        aboutDialog.centerOn(point);
        aboutDialog.setInfo(ProductInfoV5.getReleaseDateText());
        aboutDialog.setVersionText(ProductInfoV5.getVersionLabel());
        aboutDialog.setProductName(ProductInfoV5.getProductName());

        aboutDialog.loadImage();

        aboutDialog.setAlertText(ProductInfoV5.getCopyright());
        // The dialog is packed before it is shown (modal: setVisible returns when it is closed),
        // and only on platforms other than macOS.
        if (!PlatformUtil.isMacOs()) {
            aboutDialog.pack();
        }
        aboutDialog.setVisible(true);
    }
}
