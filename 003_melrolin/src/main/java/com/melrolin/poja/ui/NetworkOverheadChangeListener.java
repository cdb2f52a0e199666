/*
 * Keeps the video panel's network overhead in step with its spinner, turning the spinner value
 * into text and parsing it as an int on each change.
 */
package com.melrolin.poja.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NetworkOverheadChangeListener implements ChangeListener {

    final VideoPanel panel;

    NetworkOverheadChangeListener(VideoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        final String spinnerValue = VideoPanel.getNetworkOverheadSpinner(panel).getValue().toString();
        // Going through text means a spinner value that is not a whole number, such as "1.5",
        // makes parseInt throw NumberFormatException.
        final int overheadValue = Integer.parseInt(spinnerValue);
        panel.setNetworkOverhead(overheadValue);
    }
}
