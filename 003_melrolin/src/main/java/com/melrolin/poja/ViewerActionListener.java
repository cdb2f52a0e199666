package com.melrolin.poja;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import com.melrolin.ui.HyperlinksDialogController;

class ViewerActionListener implements ActionListener {
    final OptionCheckBox checkBox;
    
    ViewerActionListener(OptionCheckBox thisArg) {
        checkBox = thisArg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        new HyperlinksDialogController(
            (JFrame) OptionCheckBox.getOwner(checkBox).getFrame(),
            (ConversionSettings) OptionCheckBox.getSettings(checkBox).getObject());
    }
}
