/*
 * Builds the general conversion options form: a save-location panel on top and, below it, a
 * one-row grid with the file-format panel beside a column of playback controls, the loading-colour
 * button and a pair of action buttons. Each child is built by its getter on first call and reused
 * afterwards, so the getters may run in any order. applySettings fills the form from one file's
 * ConversionSettings or, when that is null, from the handler's stored defaults, and hands the same
 * pair to the three sub-panels. Changes in the children are handed to listener objects bound to
 * this panel, and static package accessors expose saveSettings and propagateSettings, which work
 * from the selected file in the config list.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.FileListPanel;
import com.melrolin.poja.Messages;
import com.melrolin.ui.ColorButton;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.UiColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The ConsoleOptions panel used for configuring and displaying all
 * ConversionSettings except for ones that are specific to audio, video and
 * slides.
 */
public class OptionsPanel extends ConfigPanel {

    private static final long serialVersionUID = -6682819226025434981L;
    /**
     * Colour last set through setLoadingColor and shown on the loading button; it stays null until
     * applySettings or setLoadingColor sets it, and a null read from the settings is stored as is.
     */
    private Color loadingColor = null;
    private PlaybackConsolePanel playbackControls = null;
    private JPanel controlsPanel = null;
    private ColorButton loadingButton = null;
    private JButton firstButton = null;
    private JButton secondButton = null;
    private JPanel footerPanel = null;
    private JPanel secondButtonPanel = null;
    private JPanel headerPanel = null;
    private JPanel centerPanel = null;
    private SaveLocationPanel saveLocationPanel = null;
    private FileFormatPanel fileFormatPanel = null;
    private JPanel unusedPanel = null;

    /**
     * This is the default constructor.
     */
    public OptionsPanel() {
        super();
        initLayout();
    }

    /**
     * Called once from the constructor: adding the center and north panels runs the lazy getters
     * that build and wire every child, and the loadingColor listener added last hears each later
     * setLoadingColor change.
     */
    private void initLayout() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setBackground(Color.white);
        this.setSize(new Dimension(537, 306));
        add(getCenterPanel(), BorderLayout.CENTER);
        add(getSaveLocationPanel(), BorderLayout.NORTH);
        addPropertyChangeListener("loadingColor", new LoadingColorOptionRelay(this));
    }

    /**
     * Copies settings into the display before displaying it.
     */
    @Override
    public final void applySettings(ConversionSettings settings, DataHandler handler) {
        String loadColorStr = null;
        Color loadColor = null;

        // With a settings object the colour and console mode come from it and decide whether the
        // playback controls and loading button are enabled; with null, only the colour is read,
        // from the handler's stored text, and both controls keep their current enabled state.
        if ( settings != null ) {
            // 115: loading color, 116: playback console mode (2 means none)
            loadColor = (Color) settings.getSetting(115);
            // Any mode other than 2, for example 0 or 1, enables both controls; 2 disables both.
            // Setting 116 must hold an Integer for this cast.
            boolean enableConsole = (((Integer)settings.getSetting(116)).intValue()
                    != 2);
            getPlaybackControls().setEnabled(enableConsole);
            getLoadingButton().setEnabled(enableConsole);
        }
        else {
            // The handler must be non-null on this path; the text stored under the key for setting
            // 115 is parsed into a Color.
            loadColorStr = handler.lookup(
                ConversionSettings.getSettingKey(115));
            loadColor = ConversionSettings.parseColor( loadColorStr);
        }
        // Runs on both paths, so the button always shows the colour just read.
        setLoadingColor( loadColor);

        // Each sub-panel receives the same pair unchanged, a null settings included.
        getSaveLocationPanel().applySettings( settings, handler);
        getFileFormatPanel().applySettings( settings, handler);
        getPlaybackControls().applySettings( settings, handler);
    }

    /**
     * This method initializes playbackControls
     *
     */
    private PlaybackConsolePanel getPlaybackControls() {
        // Built once; changes to its consoleColors and includePlaybackConsole properties are
        // handed to relay objects bound to this panel.
        if (playbackControls == null) {
            playbackControls = new PlaybackConsolePanel();
            playbackControls.setBackground(Color.white);
            playbackControls.addPropertyChangeListener("consoleColors",
                new ConsoleColorsOptionRelay(this));
            playbackControls.addPropertyChangeListener("includePlaybackConsole",
                new PlaybackConsoleOptionRelay(this));
        }
        return playbackControls;
    }

    /**
     * Copies the basic settings of the selected file to every element, but only when
     * the list holds files. Nothing happens when no file is selected.
     */
    private void propagateSettings() {
        // The entry count is checked before getSelectedFile is called; the selected file is the
        // source of every copy, so its values overwrite the basic settings of each enumerated
        // element.
        if (getConfig().getEntryCount() > 0) {
            ConversionSettings selectedSettings =
                (ConversionSettings) getConfig().getSelectedFile();
            if (null != selectedSettings) {
                for (Enumeration enumer = getConfig().getElements();
                        enumer.hasMoreElements(); ) {
                    ConversionSettings.copyBasicSettings(
                        selectedSettings, (ConversionSettings) enumer.nextElement());
                }
            }
        }
    }

    /**
     * The selected file must be non-null, since its settings are read directly. Seven setting
     * numbers are each passed with it to copyValue, while the two colour settings are first turned
     * into text, 108 as a colour array and 115 as one colour, and stored with putSetting under
     * their keys; commit is called once, after all nine.
     */
    private void saveSettings() {
        ConversionSettings settings =
            (ConversionSettings) getConfig().getSelectedFile();
        getConfig().copyValue(settings, 116);
        getConfig().copyValue(settings, 117);
        getConfig().copyValue(settings, 0);
        getConfig().copyValue(settings, 129);
        getConfig().copyValue(settings, 134);
        getConfig().copyValue(settings, 133);
        getConfig().copyValue(settings, 107);
        String loadingColorsStr =
            ConversionSettings.formatColors((Color[]) settings.getSetting(108));
        String key = ConversionSettings.getSettingKey(108);
        getConfig().putSetting(key, loadingColorsStr);
        String loadingColorStr = ConversionSettings.formatColor(
            (Color) settings.getSetting(115));
        key = ConversionSettings.getSettingKey(115);
        getConfig().putSetting( key, loadingColorStr);

        getConfig().commit();
    }


    /**
     * Sets the loadingColor property.
     */
    public final void setLoadingColor(Color newLoadingColor) {
        // The field changes before the event fires, so listeners that read back this panel see the
        // new colour; firePropertyChange sends nothing when old and new are equal and non-null,
        // but the button is recoloured either way.
        Color oldLoadingColor = this.loadingColor;
        this.loadingColor = newLoadingColor;
        // A property change event here also reaches the LoadingColorOptionRelay registered in
        // initLayout.
        firePropertyChange("loadingColor", oldLoadingColor, this.loadingColor);
        getLoadingButton().setColor(this.loadingColor);
    }

    /**
     * This method initializes controlsPanel
     *
     */
    private JPanel getControlsPanel() {
        if (controlsPanel == null) {
            controlsPanel = new JPanel();
            controlsPanel.setLayout(new BorderLayout());
            controlsPanel.setBackground(Color.white);
            controlsPanel.add(getFooterPanel(), BorderLayout.SOUTH);
            controlsPanel.add(getHeaderPanel(), BorderLayout.NORTH);
        }
        return controlsPanel;
    }

    /**
     * This method initializes loadingButton
     *
     */
    private ColorButton getLoadingButton() {
        // Built once; its color property changes go to a LoadingColorListener bound to this panel.
        // Only on macOS does it get a fixed 150-pixel width at the shared button height.
        if (loadingButton == null) {
            loadingButton = new ColorButton();
            if (PlatformUtil.isMacOs())
                loadingButton.setPreferredSize(new Dimension(150, ButtonSizes.getButtonHeight()));

            loadingButton.setText(Messages.getString("LOAD_COLOR")
                + "...");
            loadingButton.setToolTipText(Messages.getString("LOAD_COLOR_TOOLTIP"));
            loadingButton.setBackground(UiColors.PURE_WHITE);
            loadingButton.addPropertyChangeListener("color", new LoadingColorListener(this));
        }
        return loadingButton;
    }

    /**
     * This method initializes firstButton
     *
     */
    private JButton getFirstButton() {
        // Built once with message STR_21 as its text; clicks go to an OptionsRefreshListener. The
        // fixed size from ButtonSizes applies on every platform except macOS.
        if (firstButton == null) {
            firstButton = new JButton();
            firstButton.setText(Messages.getString("STR_21"));
            firstButton.setToolTipText(Messages.getString("STR_45"));
            if (!PlatformUtil.isMacOs())
                firstButton.setPreferredSize(ButtonSizes.FIRST_BUTTON_SIZE);
            firstButton.setBackground(UiColors.PURE_WHITE);
            firstButton.addActionListener(new OptionsRefreshListener(this));
        }
        return firstButton;
    }

    /**
     * This method initializes secondButton
     *
     */
    private JButton getSecondButton() {
        // The 1-pixel margins are set only when ImpResource.isJapanese() returns 1. Clicks go to
        // an OptionsResetListener; as with the first button, macOS keeps its own size.
        if (secondButton == null) {
            secondButton = new JButton();
            if (ImpResource.isJapanese() == 1)
                secondButton.setMargin(new Insets(1, 1, 1, 1));
            secondButton.setText(Messages.getString("STR_20"));
            secondButton.setToolTipText(Messages.getString("STR_44"));
            if (!PlatformUtil.isMacOs())
                secondButton.setPreferredSize(ButtonSizes.SECOND_BUTTON_SIZE);
            secondButton.setBackground(UiColors.PURE_WHITE);
            secondButton.addActionListener(new OptionsResetListener(this));
        }
        return secondButton;
    }

    /**
     * This method initializes footerPanel
     *
     */
    private JPanel getFooterPanel() {
        // Right-aligned row without gaps: the first button, a 10-pixel spacer, then the second
        // button, with 2 pixels of padding on the right edge.
        if (footerPanel == null) {
            footerPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setHgap(0);
            flowLayout.setVgap(0);
            flowLayout.setAlignment(FlowLayout.RIGHT);
            footerPanel.setLayout(flowLayout);
            footerPanel.add(getFirstButton(), null);
            footerPanel.add(Box.createRigidArea(new Dimension(10, 0)));
            footerPanel.add(getSecondButton(), null);
            footerPanel.setBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, 2));
            footerPanel.setBackground(Color.white);
        }
        return footerPanel;
    }

    /**
     * This method initializes secondButtonPanel
     *
     */
    private JPanel getSecondButtonPanel() {
        // Holds only the loading button, left-aligned with no horizontal gap and 2 pixels of left
        // padding.
        if ( secondButtonPanel == null) {
            secondButtonPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment( FlowLayout.LEFT);
            flowLayout.setHgap( 0);
            secondButtonPanel.setLayout( flowLayout);
            secondButtonPanel.add(getLoadingButton(), null);
            secondButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
            secondButtonPanel.setBackground(Color.white);
        }
        return secondButtonPanel;
    }

    /**
     * This method initializes headerPanel
     *
     */
    private JPanel getHeaderPanel() {
        // Stacks the playback controls above the loading button row; the controls panel puts this
        // at its top and the button footer at its bottom.
        if (headerPanel == null) {
            headerPanel = new JPanel();
            headerPanel.setLayout(new BorderLayout());
            headerPanel.add(getPlaybackControls(), BorderLayout.NORTH);
            headerPanel.add(getSecondButtonPanel(), BorderLayout.CENTER);
        }
        return headerPanel;
    }

    /**
     * This method initializes centerPanel
     *
     */
    private JPanel getCenterPanel() {
        // A one-row grid with a 5-pixel gap gives the file format panel and the controls column
        // equal widths, side by side.
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setBackground(Color.white);
            GridLayout gridLayout11 = new GridLayout();
            centerPanel.setLayout(gridLayout11);
            gridLayout11.setRows(1);
            gridLayout11.setHgap(5);
            centerPanel.add(getFileFormatPanel(), null);
            centerPanel.add(getControlsPanel(), null);
        }
        return centerPanel;
    }

    /**
     * This method initializes saveLocationPanel
     *
     */
    private SaveLocationPanel getSaveLocationPanel() {
        // During construction this receives whatever config the base class holds at that point;
        // setConfig later passes the new one on.
        if (saveLocationPanel == null) {
            saveLocationPanel = new SaveLocationPanel();
            saveLocationPanel.setBackground(Color.WHITE);
            saveLocationPanel.setConfig(getConfig());
        }
        return saveLocationPanel;
    }

    /**
     * Sets the config used by this panel and its save location panel.
     *
     * @param newConfig The config for it and its children.
     */
    @Override
    public final void setConfig(FileListPanel newConfig) {
        // The child gets the new config before the base class stores it; the getter builds the
        // child first if it does not exist yet.
        getSaveLocationPanel().setConfig(newConfig);
        super.setConfig(newConfig);
    }


    /**
     * This method initializes fileFormatPanel
     *
     */
    private FileFormatPanel getFileFormatPanel() {
        // Built once; five of its properties, outputFormat, useCompression, includeSlideText,
        // includeSlideNotes and targetSize, each go to their own listener object bound to this
        // panel.
        if (fileFormatPanel == null) {
            fileFormatPanel = new FileFormatPanel();
            fileFormatPanel.setBackground(Color.white);
            fileFormatPanel.addPropertyChangeListener("outputFormat",
                new OutputFormatChangeListener(this));
            fileFormatPanel.addPropertyChangeListener("useCompression",
                new UseCompressionOptionRelay(this));
            fileFormatPanel.addPropertyChangeListener("includeSlideText",
                new IncludeSlideTextOptionRelay(this));
            fileFormatPanel.addPropertyChangeListener("includeSlideNotes",
                    new IncludeSlideNotesOptionRelay(this));
            fileFormatPanel.addPropertyChangeListener("targetSize",
                new TargetSizeOptionRelay(this));
        }
        return fileFormatPanel;
    }

    /**
     * Static package entry points that run a given panel's private propagate and save steps.
     */
    static final void propagateSettings(OptionsPanel panel) {
        panel.propagateSettings();
    }

    static final void saveSettings(OptionsPanel panel) {
        panel.saveSettings();
    }

    /**
     * Gives package classes the lazily built save location panel, creating it if needed.
     */
    static final SaveLocationPanel getSaveLocationPanel(OptionsPanel panel) {
        return panel.getSaveLocationPanel();
    }

}  //  @jve:decl-index=0:visual-constraint="10,10"
