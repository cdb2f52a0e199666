package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.DataHandler;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The device output formats of the option panels: BlackBerry (setting 135), Palm (136), Sony
 * Ericsson (137) and Windows Mobile (138), one check box each. Changes are reported as the bound
 * properties "createBlackBerryOutput", "createPalmOutput", "createSonyOutput" and
 * "createWindowsMobileOutput".
 */
public class OutputFormatPanel extends JPanel implements SettingsApplier {

    private boolean blackBerryOutput = false;
    private boolean palmOutput = false;
    private boolean sonyOutput = false;
    private boolean windowsMobileOutput = false;
    private JCheckBox blackBerryBox = null;
    private JCheckBox palmBox = null;
    private JCheckBox sonyEricssonBox = null;
    private JCheckBox windowsMobileBox = null;

    public OutputFormatPanel() {
        // Four rows in one column; the boxes appear in the order they are added below.
        super(new GridLayout(4, 1));
        setBackground(Color.white);
        add(getBlackBerryBox());
        add(getPalmBox());
        add(getSonyEricssonBox());
        add(getWindowsMobileBox());
    }

    /**
     * The tooltip key is the label key plus "_TOOL_TIP", for example "PALM_FORMAT_TOOL_TIP".
     */
    private static JCheckBox createBox(String key) {
        JCheckBox box = new JCheckBox(Messages.getString(key));
        box.setToolTipText(Messages.getString(key + "_TOOL_TIP"));
        // White, to match the panel's own background.
        box.setBackground(Color.white);
        return box;
    }

    private JCheckBox getBlackBerryBox() {
        // Each box is created on first use, so the constructor and the setters may reach it in
        // either order.
        if (blackBerryBox == null) {
            blackBerryBox = createBox("BLACKBERRY_ALX_FORMAT");
            blackBerryBox.addActionListener(new BlackBerryOutputSelectionListener(this));
        }
        return blackBerryBox;
    }

    private JCheckBox getPalmBox() {
        if (palmBox == null) {
            palmBox = createBox("PALM_FORMAT");
            palmBox.addActionListener(new CheckBoxAction(this));
        }
        return palmBox;
    }

    private JCheckBox getSonyEricssonBox() {
        if (sonyEricssonBox == null) {
            sonyEricssonBox = createBox("SONY_ERICSSON_FORMAT");
            sonyEricssonBox.addActionListener(new FlagAction(this));
        }
        return sonyEricssonBox;
    }

    private JCheckBox getWindowsMobileBox() {
        if (windowsMobileBox == null) {
            windowsMobileBox = createBox("WINDOWS_MOBILE_FORMAT");
            windowsMobileBox.addActionListener(new SelectionToggleListener(this));
        }
        return windowsMobileBox;
    }

    public final void setBlackBerryOutput(boolean value) {
        boolean oldValue = blackBerryOutput;
        blackBerryOutput = value;
        // setSelected fires no ActionEvent, so this does not loop back through the box's listener.
        // The other three setters work the same way.
        getBlackBerryBox().setSelected(value);
        // Nothing is fired when the value is unchanged.
        firePropertyChange("createBlackBerryOutput", oldValue, value);
    }

    public final void setPalmOutput(boolean value) {
        boolean oldValue = palmOutput;
        palmOutput = value;
        getPalmBox().setSelected(value);
        firePropertyChange("createPalmOutput", oldValue, value);
    }

    public final void setSonyOutput(boolean value) {
        boolean oldValue = sonyOutput;
        sonyOutput = value;
        getSonyEricssonBox().setSelected(value);
        firePropertyChange("createSonyOutput", oldValue, value);
    }

    public final void setWindowsMobileOutput(boolean value) {
        boolean oldValue = windowsMobileOutput;
        windowsMobileOutput = value;
        getWindowsMobileBox().setSelected(value);
        firePropertyChange("createWindowsMobileOutput", oldValue, value);
    }

    /** Reads from the settings when given, otherwise from the data handler by setting name. */
    public final void applySettings(ConversionSettings settings, DataHandler handler) {
        // The casts require settings 135 to 138 to be Booleans.
        if (settings != null) {
            setBlackBerryOutput(((Boolean) settings.getSetting(135)).booleanValue());
            setPalmOutput(((Boolean) settings.getSetting(136)).booleanValue());
            setSonyOutput(((Boolean) settings.getSetting(137)).booleanValue());
            setWindowsMobileOutput(((Boolean) settings.getSetting(138)).booleanValue());
        } else {
            // With settings null, handler must be non-null and return text for all four keys; only
            // the exact text "true" selects a box.
            setBlackBerryOutput(handler.lookup(ConversionSettings.getSettingKey(135)).equals("true"));
            setPalmOutput(handler.lookup(ConversionSettings.getSettingKey(136)).equals("true"));
            setSonyOutput(handler.lookup(ConversionSettings.getSettingKey(137)).equals("true"));
            setWindowsMobileOutput(handler.lookup(ConversionSettings.getSettingKey(138)).equals("true"));
        }
    }

    /**
     * These static accessors let same-package listeners reach the boxes; each creates its box if
     * needed.
     */
    static final JCheckBox peekBlackBerryBox(OutputFormatPanel panel) {
        return panel.getBlackBerryBox();
    }

    static final JCheckBox peekPalmBox(OutputFormatPanel panel) {
        return panel.getPalmBox();
    }

    static final JCheckBox peekSonyEricssonBox(OutputFormatPanel panel) {
        return panel.getSonyEricssonBox();
    }

    static final JCheckBox peekWindowsMobileBox(OutputFormatPanel panel) {
        return panel.getWindowsMobileBox();
    }
}
