/*
 * Keeps an options frame's controls in step with the file list. Each time, the four controls are
 * read from the frame and then filled by the file list panel, and the options panel is shown or
 * hidden afterwards.
 */
package com.melrolin.poja;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import com.melrolin.common.NumberSpinner;

public class    CheckBoxPanelController {
    
    private OptionsFrame optionsFrame;
    private FileListPanel fileListPanel;

    public CheckBoxPanelController(FileListPanel fileListPanel) {
        this.fileListPanel = fileListPanel;
        // The frame gets this controller when it is built, so this constructor owns the only frame
        // that the other methods reach.
        this.optionsFrame = new OptionsFrame(this);
    } // end of the constructor
     
    public final void setPanelVisible(boolean visible) {
        optionsFrame.setPanelVisible(visible);
    }

    public final void clearOptions() {
        JCheckBox secondslideCheckBox = optionsFrame.getSecondCheckBox();
        JCheckBox soundCheckBox = optionsFrame.getSoundCheckBox();
        NumberSpinner layoutNumberSpinner = optionsFrame.getSpinner();
        JComboBox languageCombo = optionsFrame.getLanguageCombo();
        // Passing null settings to each fill call clears all four controls; the numeric codes
        // select which option each control takes.
        fileListPanel.fillComponent(secondslideCheckBox, null, 123);
        fileListPanel.fillComponent(soundCheckBox, null, 124);
        fileListPanel.fillComponent(layoutNumberSpinner, null, 121);
        fileListPanel.fillComponent(languageCombo, null, 122);
        setPanelVisible(false);
    }

    /**
     * A null settings value is allowed: the controls are filled with null, as in clearOptions, and
     * the panel is hidden.
     */
    public final void applyOptions(ConversionSettings settings) {
        JCheckBox secondslideCheckBox = optionsFrame.getSecondCheckBox();
        JCheckBox soundCheckBox = optionsFrame.getSoundCheckBox();
        NumberSpinner layoutNumberSpinner = optionsFrame.getSpinner();
        JComboBox languageCombo = optionsFrame.getLanguageCombo();
        fileListPanel.fillComponent(secondslideCheckBox, settings, 123);
        fileListPanel.fillComponent(soundCheckBox, settings, 124);
        fileListPanel.fillComponent(layoutNumberSpinner, settings, 121);
        fileListPanel.fillComponent(languageCombo, settings, 122);
        // This runs after the fill calls, so the panel shows only when the second-slide checkbox
        // ends up selected by the new settings.
        if (settings!=null)
            setPanelVisible(secondslideCheckBox.isSelected());
        else
            setPanelVisible(false);
    } // end of the applyOptions 
    
}
