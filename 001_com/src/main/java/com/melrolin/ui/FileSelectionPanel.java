package com.melrolin.ui;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.melrolin.common.LicenseInfo;

/**
 * The file selection page of the converter as the controller drives it: the files to convert,
 * the options view (poja.OptionsFrame) and the Start button.
 */
public interface FileSelectionPanel {

    /** Adds the named files (command line arguments) to the selection. */
    void setFileNames(String[] fileNames);

    void refresh();

    JButton getStartButton();

    void setControlsEnabled(boolean enabled);

    void clearSelection();

    void setEnabledState(boolean enabled);

    void setLicense(LicenseInfo license);

    JPanel getPanel();

    /**
     * The options window, apart from the page component that getPanel returns.
     */
    javax.swing.JFrame getView();

    /** Starts converting the selected files. */
    void translate();

    void reset();
}
