/*
 * Passes each OK button click to the static AboutDialog.dismiss, handing it the dialog captured
 * when the listener was built.
 */
package com.melrolin.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutOkButtonListener implements ActionListener
{
    final AboutDialog target;
    
    AboutOkButtonListener( AboutDialog ad) {
        target = ad;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        AboutDialog.dismiss( target);
    }
}
