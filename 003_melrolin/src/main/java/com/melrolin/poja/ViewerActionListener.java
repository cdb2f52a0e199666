/*
 * Opens a HyperlinksDialogController on an action, passing the panel owner's frame cast to JFrame
 * and its selected file cast to ConversionSettings. Either cast throws ClassCastException if the
 * type differs.
 */
package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import com.melrolin.ui.HyperlinksDialogController;

class ViewerActionListener implements ActionListener {
    final PublishOptionsPanel checkBox;
    
    ViewerActionListener(PublishOptionsPanel thisArg) {
        checkBox = thisArg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        new HyperlinksDialogController(
            (JFrame) PublishOptionsPanel.getOwner(checkBox).getFrame(),
            (ConversionSettings) PublishOptionsPanel.getOwner(checkBox).getSelectedFile());
    }
}
