/*
 * Builds a white options panel whose own controls set automatic animations, hyperlink mode and
 * sound format, and which nests wait-for-sound, timing, JPEG and video panels. loadSettings fills
 * every control either from a PresentationItem or, when that is null, from string values in a
 * Store. Each setter stores a field and fires a property change that a listener registered in
 * buildLayout receives. The nested panels' property changes go to listeners added in their lazy
 * getters. Static accessors at the end expose private fields and helpers to other classes in this
 * package, including syncFromDocument, saveToDocument and the slot index that saveToDocument uses.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ConversionOptions;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PresentationOptionsPanel extends ModelPanel
{
    /**
     * The three boolean flags and soundFormat start at the same values loadSettings falls back to,
     * so an unloaded panel matches a default load.
     */
    private boolean automaticAnimations = true;

    private boolean openLinksInNewWindow = true;

    private boolean useCustomizedLinks = true;

    /**
     * Sound format kept as a bit value: 1, 8 or 16 are the values soundFormatIndex maps to combo
     * entries 0, 1 and 2.
     */
    private int soundFormat = 8;

    /**
     * Which of the six conversion slots (0 to 5) saveToDocument writes the selected item's track
     * options into; set only through setSlotIndex.
     */
    private int slotIndex = 0;

    private JButton resetButton = null;

    private JButton resetAllButton = null;

    private JPanel topPanel = null;

    private JPanel centerPanel = null;

    private JPanel buttonPanel = null;

    private WaitForSoundPanel waitForSoundPanel = null;

    private TimingSchemePanel timingPanel = null;

    private JpegSettingsPanel jpegPanel = null;

    private VideoPanel videoPanel = null;

    private JPanel optionsRow = null;

    private JPanel mainPanel = null;

    private JPanel sidePanel = null;

    private JCheckBox autoAnimationsBox = null;

    private JPanel gridPanel = null;

    private JPanel timingRow = null;

    private JPanel soundFormatPanel = null;

    private JComboBox soundFormatBox = null;

    private JPanel soundFormatContainer = null;

    private JPanel autoAnimationsPanel = null;

    private Box hyperlinkBox;

    private JButton editButton;

    private JComboBox linkTypeBox;


    /**
     * Every child component is created by a lazy getter that buildLayout reaches, so the full
     * component tree exists once construction returns.
     */
    public PresentationOptionsPanel()
    {
        buildLayout();
    }

    /**
     * Puts the options row (wait-for-sound and JPEG) at the top and the side/main grid in the
     * center, then gives each of the four own properties its own listener.
     */
    private void buildLayout()
    {
        BorderLayout borderLayout = new BorderLayout();
        this.setLayout(borderLayout);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        borderLayout.setVgap(5);
        this.setBackground(Color.WHITE);
        this.add(getTopPanel(), BorderLayout.NORTH);
        this.add(getCenterPanel(), BorderLayout.CENTER);

        this.addPropertyChangeListener("automaticAnimations", new CcRelayListener(this));
        this.addPropertyChangeListener("openLinksInNewWindow", new PresentationOptionsValueRelay(this));
        this.addPropertyChangeListener("useCustomizedLinks", new CustomizedLinksListener(this));
        this.addPropertyChangeListener("soundFormat", new ModelSyncListener(this));
    }

    /**
     * Created on the first call only; later calls return the same button, so its ResetListener is
     * attached exactly once.
     */
    private JButton getResetButton()
    {
        if (this.resetButton == null)
        {
            this.resetButton = new JButton();
            this.resetButton.setText(ApplicationBase.getMessage("STR_21"));
            this.resetButton.setToolTipText(ApplicationBase.getMessage("STR_45"));
            this.resetButton.setBackground(ColorPalette.WHITE_COLOR);
            this.resetButton.setPreferredSize(FileUtils.controlSize);
            this.resetButton.addActionListener(new ResetListener(this));
        }
        return this.resetButton;
    }

    /**
     * Does nothing when no item is selected or the primary selection is null; otherwise calls
     * PresentationItem.copyFullSettings pairing the primary item with each element of
     * getSelectedItems in turn.
     */
    private void syncFromDocument()
    {
        if (getModel().getSelectionCount() > 0)
        {
            PresentationItem presentationItem = (PresentationItem) getModel().getSelectedItem();

            if (presentationItem != null)
            {
                Enumeration enumeration = getModel().getSelectedItems();

                while (enumeration.hasMoreElements())
                {
                    PresentationItem.copyFullSettings(presentationItem, (PresentationItem) enumeration.nextElement());
                }
            }
        }
    }

    /**
     * The margin is shrunk to 1 pixel on every side only when ImpResource.isJapanese() returns 1;
     * otherwise the look-and-feel default margin stays.
     */
    private JButton getResetAllButton()
    {
        if (this.resetAllButton == null)
        {
            this.resetAllButton = new JButton();
            if (ImpResource.isJapanese() == 1)
            {
                this.resetAllButton.setMargin(new Insets(1, 1, 1, 1));
            }
            this.resetAllButton.setToolTipText(ApplicationBase.getMessage("STR_44"));
            this.resetAllButton.setText(ApplicationBase.getMessage("STR_20"));
            this.resetAllButton.setBackground(ColorPalette.WHITE_COLOR);
            this.resetAllButton.setPreferredSize(FileUtils.tokenSize);
            this.resetAllButton.addActionListener(new ResetButtonListener(this));
        }
        return this.resetAllButton;
    }

    /**
     * Persists the model's primary selected item: saves ten numbered attributes, rewrites all six
     * conversion slot properties with their selected flag cleared, stores the item's track options
     * for slotIndex, and calls save once after every write.
     */
    private void saveToDocument()
    {
        PresentationItem presentationItem = (PresentationItem) getModel().getSelectedItem();

        getModel().saveAttribute(presentationItem, 110);
        getModel().saveAttribute(presentationItem, 109);
        getModel().saveAttribute(presentationItem, 120);
        getModel().saveAttribute(presentationItem, 106);
        getModel().saveAttribute(presentationItem, 104);
        getModel().saveAttribute(presentationItem, 8);
        getModel().saveAttribute(presentationItem, 102);
        getModel().saveAttribute(presentationItem, 103);
        getModel().saveAttribute(presentationItem, 105);
        getModel().saveAttribute(presentationItem, 132);

        // Slot property keys are the name of attribute 15 followed by a digit, e.g. slot 3 uses
        // that name plus "3".
        String postfix = PresentationItem.getAttributeName(15);

        // Clear the selected flag on every stored conversion slot, then store the current one
        for (int i = 0; i < 6; i++)
        {
            // Each slot is parsed, unselected and written back, so after the loop no stored slot
            // is marked selected.
            String key = postfix + i;
            ConversionOptions conversionOptions = ConversionOptions.fromString(getModel().getProperty(key));
            conversionOptions.setSelected(false);
            getModel().put(key, conversionOptions.toStorageString());
        }
        // Written after the loop so slot slotIndex ends up holding the item's own track options,
        // with whatever selected state the item carries, instead of the cleared copy.
        String currentOptions = presentationItem.getTrackItem(slotIndex).toStorageString();
        String key = PresentationItem.getAttributeName(15) + slotIndex;
        getModel().put(key, currentOptions);

        getModel().save();
    }

    /**
     * The same item/store pair is passed on to all four nested panels, so they also receive a null
     * item whenever the Store path is taken.
     */
    public final void loadSettings(PresentationItem presentationItem, Store store)
    {
        boolean openLinksInNewWindow = true;

        boolean useCustomizedLinks = true;

        boolean automaticAnimations = true;

        int desiredQuality = 8;

        // Only the item path touches enabled state: attribute 116 equal to 2 disables the video,
        // sound format and wait-for-sound panels, any other value enables them, and the Store path
        // leaves them as they were.
        if (presentationItem != null)
        {
            openLinksInNewWindow = (boolean) presentationItem.getAttribute(104);
            automaticAnimations = (boolean) presentationItem.getAttribute(106);
            desiredQuality = (int) presentationItem.getAttribute(8);
            useCustomizedLinks = (boolean) presentationItem.getAttribute(132);
            boolean enabled = ((int) presentationItem.getAttribute(116)) != 2;
            FileUtils.setEnabledRecursive(getVideoPanel(), enabled); FileUtils.setEnabledRecursive(getSoundFormatPanel(), enabled);
            FileUtils.setEnabledRecursive(getWaitForSoundPanel(), enabled);
        }
        else
        {
            // Store values count as true only when equals("true") holds, so text such as "TRUE" or
            // "yes" reads as false.
            openLinksInNewWindow = store.fetch(PresentationItem.getAttributeName(104)).equals("true");
            useCustomizedLinks = store.fetch(PresentationItem.getAttributeName(132)).equals("true");
            automaticAnimations = store.fetch(PresentationItem.getAttributeName(106)).equals("true");
            // Integer.parseInt throws NumberFormatException if the stored sound format text is not
            // an integer.
            desiredQuality = Integer.parseInt(store.fetch(PresentationItem.getAttributeName(8)));
        }

        // Mode 0 or 1 is applied first and mode 2 may then override it: with new window true and
        // custom true, mode 0 sets new window true and custom false, then mode 2 sets custom true
        // and selects combo index 2, keeping new window true.
        if (openLinksInNewWindow)
        {
            applyLinkMode(0);
        }
        else
        {
            applyLinkMode(1);
        }

        if (useCustomizedLinks)
        {
            applyLinkMode(2);
        }

        // Recomputed because applyLinkMode(2) enables the edit button unconditionally; here it
        // also requires the link combo box itself to be enabled.
        getEditButton().setEnabled(useCustomizedLinks && getLinkTypeBox().isEnabled());

        this.setAutomaticAnimations(automaticAnimations);

        // E.g. 16 selects combo index 2; a value outside 1, 8 and 16 is stored as given but shows
        // combo index 0.
        this.setSoundFormat(desiredQuality);

        // Nested panels are loaded after this panel's own controls.
        getWaitForSoundPanel().loadSettings(presentationItem, store);
        getTimingPanel().applyValues(presentationItem, store);
        getJpegPanel().loadSettings(presentationItem, store);
        getVideoPanel().loadSettings(presentationItem, store);
    }

    /**
     * The change is fired before the check box is updated; firePropertyChange sends nothing when
     * old and new are equal, but the box is still set either way.
     */
    public final void setAutomaticAnimations(boolean automaticAnimations)
    {
        boolean oldValue = this.automaticAnimations;
        this.automaticAnimations = automaticAnimations;
        this.firePropertyChange("automaticAnimations", oldValue, this.automaticAnimations);
        // JCheckBox.setSelected fires no ActionEvent, so this programmatic update does not run the
        // box's AutoAnimationsListener.
        getAutoAnimationsBox().setSelected(this.automaticAnimations);
    }

    /**
     * Only stores and fires; the link combo box is updated by applyLinkMode, not here.
     */
    public final void setOpenLinksInNewWindow(boolean openLinksInNewWindow)
    {
        boolean oldValue = this.openLinksInNewWindow;
        this.openLinksInNewWindow = openLinksInNewWindow;
        this.firePropertyChange("openLinksInNewWindow", oldValue, this.openLinksInNewWindow);
    }

    private JPanel getTopPanel()
    {
        if (topPanel == null)
        {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.setBackground(Color.WHITE);
            topPanel.add(getOptionsRow(), BorderLayout.NORTH);
        }
        return topPanel;
    }

    /**
     * One-row GridLayout with a 5-pixel gap, so the side panel (timing and own controls) and the
     * main panel (video and buttons) get equal widths.
     */
    private JPanel getCenterPanel()
    {
        if (centerPanel == null)
        {
            GridLayout gridLayout = new GridLayout();
            centerPanel = new JPanel();
            centerPanel.setBackground(Color.white);
            centerPanel.setLayout(gridLayout);
            gridLayout.setRows(1);
            gridLayout.setHgap(5);
            centerPanel.add(getSidePanel(), null);
            centerPanel.add(getMainPanel(), null);
        }
        return centerPanel;
    }

    /**
     * Right-aligned row with both reset buttons, separated by a 10-pixel rigid area.
     */
    private JPanel getButtonPanel()
    {
        if (buttonPanel == null)
        {
            buttonPanel = new JPanel();
            FlowLayout flowLayout1 = new FlowLayout();
            flowLayout1.setAlignment(FlowLayout.RIGHT);
            flowLayout1.setHgap(0);
            flowLayout1.setVgap(0);
            buttonPanel.setLayout(flowLayout1);
            buttonPanel.add(getResetButton(), null);
            buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)), null);
            buttonPanel.add(getResetAllButton(), null);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
            buttonPanel.setBackground(Color.white);
        }
        return buttonPanel;
    }

    /**
     * A single shared instance: getOptionsRow displays it while loadSettings loads and enables or
     * disables the same object.
     */
    private WaitForSoundPanel getWaitForSoundPanel()
    {
        if (waitForSoundPanel == null)
        {
            waitForSoundPanel = new WaitForSoundPanel();
            waitForSoundPanel.setBackground(Color.white);
            waitForSoundPanel.setForeground(ColorPalette.DARK_BLUE_COLOR);
            waitForSoundPanel.addPropertyChangeListener("waitForSoundAtEndOfAnimation", new SourceForwardListener(this));
            // Each of the panel's two property names gets its own listener.
            waitForSoundPanel.addPropertyChangeListener("waitForSoundAtEndOfSlide", new Relay109(this));
        }
        return waitForSoundPanel;
    }

    private TimingSchemePanel getTimingPanel()
    {
        if (timingPanel == null)
        {
            timingPanel = new TimingSchemePanel();
            timingPanel.setBackground(Color.white);
            timingPanel.setForeground(ColorPalette.DARK_BLUE_COLOR);
            timingPanel.addPropertyChangeListener("playAnimationsAs2000", new ValuePropertyListener(this));
        }
        return timingPanel;
    }

    private JpegSettingsPanel getJpegPanel()
    {
        if (jpegPanel == null)
        {
            jpegPanel = new JpegSettingsPanel();
            jpegPanel.setBackground(Color.white);
            jpegPanel.setForeground(ColorPalette.DARK_BLUE_COLOR);
            jpegPanel.addPropertyChangeListener("alwaysRecompressJpegs", new Relay103Cc(this));
            jpegPanel.addPropertyChangeListener("jpegQuality", new Relay102(this));
        }
        return jpegPanel;
    }

    /**
     * Compares keys by reference (==), so only the exact ProjectFile constant objects match; e.g.
     * BITRATE_128_KEY gives 3, while any other object, including null or a string that is equal
     * but not the same object, gives 5.
     */
    private static int keyIndex(String key)
    {
        int index = 0;

        if (key == ProjectFile.STILL_KEY)
        {
            index = 0;
        }
        else if (key == ProjectFile.BITRATE_56_KEY)
        {
            index = 1;
        }
        else if (key == ProjectFile.BITRATE_64_KEY)
        {
            index = 2;
        }
        else if (key == ProjectFile.BITRATE_128_KEY)
        {
            index = 3;
        }
        else if (key == ProjectFile.BITRATE_256_KEY)
        {
            index = 4;
        }
        else
        {
            index = 5;
        }
        return index;
    }

    /**
     * Shared instance: getMainPanel shows it, and loadSettings both loads it and sets its enabled
     * state; one listener is added for each of its four property names.
     */
    private VideoPanel getVideoPanel()
    {
        if (videoPanel == null)
        {
            videoPanel = new VideoPanel();
            videoPanel.setBackground(Color.white);
            videoPanel.setForeground(ColorPalette.DARK_BLUE_COLOR);
            videoPanel.addPropertyChangeListener("bitrate", new ResolutionChangeListener(this));
            videoPanel.addPropertyChangeListener("frameRate", new SlideSettingForwarder(this));
            videoPanel.addPropertyChangeListener("encodeVideo", new SlideNotesChangeForwarder(this));
            videoPanel.addPropertyChangeListener("networkOverhead", new TargetSizeChangeForwarder(this));
        }
        return videoPanel;
    }

    private JPanel getOptionsRow()
    {
        if (optionsRow == null)
        {
            optionsRow = new JPanel();
            optionsRow.setBackground(Color.white);
            GridLayout gridLayout1 = new GridLayout();
            optionsRow.setLayout(gridLayout1);
            gridLayout1.setRows(1);
            gridLayout1.setHgap(5);
            optionsRow.add(getWaitForSoundPanel(), null);
            optionsRow.add(getJpegPanel(), null);
        }
        return optionsRow;
    }

    /**
     * The video panel sits at the top and the button panel at the bottom, with glue filling the
     * center between them.
     */
    private JPanel getMainPanel()
    {
        if (mainPanel == null)
        {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.setBackground(Color.white);
            mainPanel.add(getVideoPanel(), BorderLayout.NORTH);
            mainPanel.add(Box.createGlue(), BorderLayout.CENTER);
            mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return mainPanel;
    }

    private JPanel getSidePanel()
    {
        if (sidePanel == null)
        {
            sidePanel = new JPanel();
            sidePanel.setLayout(new BorderLayout());
            sidePanel.setBackground(Color.white);
            sidePanel.add(getTimingRow(), BorderLayout.NORTH);
        }
        return sidePanel;
    }


    private JCheckBox getAutoAnimationsBox()
    {
        if (autoAnimationsBox == null)
        {
            autoAnimationsBox = new JCheckBox();
            autoAnimationsBox.setText(ApplicationBase.getMessage("AUTO_ANIMATIONS"));
            autoAnimationsBox.setBackground(Color.white);
            autoAnimationsBox.setToolTipText(ApplicationBase.getMessage("AUTO_ANIMATIONS_TOOL_TIP"));
            autoAnimationsBox.addActionListener(new AutoAnimationsListener(this));
        }
        return autoAnimationsBox;
    }

    /**
     * Three equal rows: the auto-animations check box, the hyperlink controls and the sound format
     * selector.
     */
    private JPanel getGridPanel()
    {
        if (gridPanel == null)
        {
            GridLayout gridLayout3 = new GridLayout();
            gridPanel = new JPanel();
            gridPanel.setBackground(Color.white);
            gridPanel.setLayout(gridLayout3);
            gridLayout3.setRows(3);
            gridPanel.add(getAutoAnimationsPanel(), null);
            gridPanel.add(getHyperlinkBox(), null);
            gridPanel.add(getSoundFormatContainer(), null);
        }
        return gridPanel;
    }

    /**
     * Timing panel above the three-row grid of this panel's own controls.
     */
    private JPanel getTimingRow()
    {
        if (timingRow == null)
        {
            timingRow = new JPanel();
            timingRow.setLayout(new BorderLayout());
            timingRow.setBackground(Color.white);
            timingRow.add(getTimingPanel(), BorderLayout.NORTH);
            timingRow.add(getGridPanel(), BorderLayout.SOUTH);
        }
        return timingRow;
    }


    /**
     * Label on the west, combo box filling the rest; loadSettings enables or disables this whole
     * panel from attribute 116.
     */
    private JPanel getSoundFormatPanel()
    {
        if (soundFormatPanel == null)
        {
            soundFormatPanel = new JPanel();
            BorderLayout borderLayout = new BorderLayout();
            borderLayout.setHgap(5);
            borderLayout.setVgap(0);
            soundFormatPanel.setLayout(borderLayout);
            JLabel soundFormatLabel = new JLabel();
            soundFormatLabel.setText(ApplicationBase.getLabel("SOUND_FORMAT"));
            soundFormatPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 1));
            soundFormatPanel.setBackground(Color.white);
            soundFormatPanel.add(soundFormatLabel, BorderLayout.WEST);
            soundFormatPanel.add(getSoundFormatBox(), BorderLayout.CENTER);
        }
        return soundFormatPanel;
    }


    /**
     * Each item is inserted at the position soundFormatIndex gives its bit value (1 to 0, 8 to 1,
     * 16 to 2); this only works in this order because each position equals the current item count.
     */
    private JComboBox getSoundFormatBox()
    {
        if (soundFormatBox == null)
        {
            soundFormatBox = new JComboBox();
            soundFormatBox.setPreferredSize(new Dimension(80, 21));
            soundFormatBox.setBackground(ColorPalette.PANEL_BACKGROUND);
            soundFormatBox.insertItemAt(ApplicationBase.getMessage("ENHANCED_SOUND"), soundFormatIndex(1));
            soundFormatBox.insertItemAt(ApplicationBase.getMessage("MU_LAW_SOUND"), soundFormatIndex(8));
            soundFormatBox.insertItemAt(ApplicationBase.getMessage("PCM_SOUND"), soundFormatIndex(16));
            soundFormatBox.addActionListener(new IndexChangeListener(this));
        }
        return soundFormatBox;
    }

    /**
     * Inverse of soundFormatIndex: 0, 1 and 2 give 1, 8 and 16; any other index, e.g. -1 for no
     * selection, gives 0.
     */
    private static int bitsForSoundIndex(int soundFormatIndex)
    {
        int index = 0;
        switch (soundFormatIndex)
        {
            case 0:
                index = 1;
                break;
            case 1:
                index = 8;
                break;
            case 2:
                index = 16;
                break;
        }
        return index;
    }

    /**
     * Bits 1, 8 and 16 give indexes 0, 1 and 2; any other value also gives 0, the first entry.
     */
    private static int soundFormatIndex(int soundBits)
    {
        int index = 0;
        switch (soundBits)
        {
            case 1:
                index = 0;
                break;
            case 8:
                index = 1;
                break;
            case 16:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * The value is not checked, so e.g. 4 is kept in the field while the combo box shows index 0.
     */
    public final void setSoundFormat(int desiredQuality)
    {
        int oldValue = this.soundFormat;
        this.soundFormat = desiredQuality;
        this.firePropertyChange("soundFormat", oldValue, this.soundFormat);
        int index = soundFormatIndex(this.soundFormat);
        // JComboBox.setSelectedIndex fires an ActionEvent, so the IndexChangeListener added in
        // getSoundFormatBox runs as a result of this programmatic call.
        getSoundFormatBox().setSelectedIndex(index);
    }

    /**
     * Holds the sound format panel at the top so it keeps its preferred height inside its grid
     * row.
     */
    private JPanel getSoundFormatContainer()
    {
        if (soundFormatContainer == null)
        {
            soundFormatContainer = new JPanel();
            soundFormatContainer.setLayout(new BorderLayout());
            soundFormatContainer.setBackground(Color.white);
            soundFormatContainer.add(getSoundFormatPanel(), BorderLayout.NORTH);
        }
        return soundFormatContainer;
    }

    /**
     * Left-aligned FlowLayout with no gaps, so the check box keeps its preferred size at the row's
     * left edge.
     */
    private JPanel getAutoAnimationsPanel()
    {
        if (autoAnimationsPanel == null)
        {
            autoAnimationsPanel = new JPanel();
            autoAnimationsPanel.setBackground(Color.white);
            FlowLayout flowLayout2 = new FlowLayout();
            autoAnimationsPanel.setLayout(flowLayout2);
            flowLayout2.setAlignment(FlowLayout.LEFT);
            flowLayout2.setHgap(0);
            flowLayout2.setVgap(0);
            autoAnimationsPanel.add(getAutoAnimationsBox(), null);
        }
        return autoAnimationsPanel;
    }

    /**
     * Horizontal row: label, 10 pixels of space from two rigid areas, link combo box, 5 pixels,
     * edit button.
     */
    private Component getHyperlinkBox()
    {
        if (hyperlinkBox == null)
        {
            hyperlinkBox = new Box(BoxLayout.X_AXIS);
            hyperlinkBox.setBackground(Color.WHITE);
            JLabel label = new JLabel(ApplicationBase.getMessage("HYPERLINKS_COMBO_BOX_LABEL"));
            label.setBackground(Color.WHITE);
            hyperlinkBox.add(label);
            hyperlinkBox.add(Box.createRigidArea(new Dimension(5, 0)));
            hyperlinkBox.add(Box.createRigidArea(new Dimension(5, 0)));
            hyperlinkBox.add(getLinkTypeBox());
            hyperlinkBox.add(Box.createRigidArea(new Dimension(5, 0)));
            hyperlinkBox.add(getEditButton());
            hyperlinkBox.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 1));
        }
        return hyperlinkBox;
    }

    /**
     * Initial enabled state comes from the link combo box, which this call creates if needed:
     * enabled only if index 2 is already selected.
     */
    private JButton getEditButton()
    {
        if (editButton == null)
        {
            editButton = new JButton(ApplicationBase.getMessage("EDIT_BUTTON_LABEL"));
            editButton.setBackground(ColorPalette.WHITE_COLOR);
            editButton.setEnabled(getLinkTypeBox().getSelectedIndex() == 2);
            editButton.addActionListener(new OpenDialogListener(this));
            editButton.setToolTipText(ApplicationBase.getMessage("CUSTOMIZE_BUTTON_TOOLTIP"));
        }
        return editButton;
    }

    public final void setUseCustomizedLinks(boolean useCustomizedLinks)
    {
        boolean oldValue = this.useCustomizedLinks;
        this.useCustomizedLinks = useCustomizedLinks;
        this.firePropertyChange("useCustomizedLinks", oldValue, this.useCustomizedLinks);
    }

    /**
     * The linkModeToIndex mapping is the identity, so entries land at positions 0, 1 and 2 in
     * insertion order.
     */
    private JComboBox getLinkTypeBox()
    {
        if (linkTypeBox == null)
        {
            linkTypeBox = new JComboBox();
            linkTypeBox.setPreferredSize(new Dimension(80, 21));
            linkTypeBox.setBackground(ColorPalette.PANEL_BACKGROUND);
            linkTypeBox.insertItemAt(ApplicationBase.getMessage("COMBO_OPEN_IN_NEW_WINDOW"), linkModeToIndex(0));
            linkTypeBox.insertItemAt(ApplicationBase.getMessage("COMBO_OPEN_IN_CURRENT_WINDOW"), linkModeToIndex(1));
            linkTypeBox.insertItemAt(ApplicationBase.getMessage("COMBO_CUSTOMIZE_LINK"), linkModeToIndex(2));
            linkTypeBox.setToolTipText(ApplicationBase.getMessage("HYPERLINK_SETTING"));
            linkTypeBox.addActionListener(new IndexStepListener(this));
        }
        return linkTypeBox;
    }

    /**
     * Modes 0 and 1 set the new-window flag and clear custom links; mode 2 sets custom links and
     * leaves the new-window flag unchanged; any other value does nothing.
     */
    private void applyLinkMode(int modeIndex)
    {
        switch (modeIndex)
        {
            case 0:
                getEditButton().setEnabled(false);
                setOpenLinksInNewWindow(true);
                setUseCustomizedLinks(false);
                // setSelectedIndex fires an ActionEvent, so the combo box's IndexStepListener runs
                // during this call, after both setters above have fired.
                getLinkTypeBox().setSelectedIndex(modeIndex);
                break;
            case 1:
                getEditButton().setEnabled(false);
                setOpenLinksInNewWindow(false);
                setUseCustomizedLinks(false);
                getLinkTypeBox().setSelectedIndex(modeIndex);
                break;
            case 2:
                getEditButton().setEnabled(true);
                setUseCustomizedLinks(true);
                getLinkTypeBox().setSelectedIndex(modeIndex);
                break;
        }
    }

    /**
     * Identity for 0, 1 and 2; any other value gives 0.
     */
    private static int linkModeToIndex(int modeIndex)
    {
        int index = 0;

        switch (modeIndex)
        {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
        }
        return index;
    }

    /**
     * Static bridges from here to the end only forward to the private members above.
     */
    static final void syncFromDocument(PresentationOptionsPanel presentationOptionsPanel1)
    {
        presentationOptionsPanel1.syncFromDocument();
    }

    static final void saveToDocument(PresentationOptionsPanel presentationOptionsPanel1)
    {
        presentationOptionsPanel1.saveToDocument();
    }

    static final int getSlotIndex(PresentationOptionsPanel videoSettingsPanel)
    {
        return videoSettingsPanel.slotIndex;
    }

    static final int setSlotIndex(PresentationOptionsPanel videoSettingsPanel,
            int i)
    {
        // Assigns and returns the new value, e.g. setSlotIndex(p, 4) returns 4 and makes the next
        // saveToDocument write slot 4.
        return videoSettingsPanel.slotIndex = i;
    }

    static final int indexOfString(String s)
    {
        return keyIndex(s);
    }

    static final JCheckBox getAutoAnimationsBox(
            PresentationOptionsPanel presentationOptionsPanel1)
    {
        // Reads the field without the lazy getter; the constructor has already built the box
        // through buildLayout.
        return presentationOptionsPanel1.autoAnimationsBox;
    }

    static final JComboBox getSoundFormatBox(
            PresentationOptionsPanel presentationOptionsPanel)
    {
        return presentationOptionsPanel.soundFormatBox;
    }

    /**
     * Maps a combo index back to bits, e.g. 2 gives 16.
     */
    static final int soundBitsFor(int i)
    {
        return bitsForSoundIndex(i);
    }

    static final JComboBox getLinkTypeBox(
            PresentationOptionsPanel presentationOptionsPanel)
    {
        return presentationOptionsPanel.linkTypeBox;
    }

    static final int linkModeIndex(int linkMode)
    {
        return linkModeToIndex(linkMode);
    }

    static final void applyLinkModeTo(
            PresentationOptionsPanel presentationOptionsPanel, int modeIndex)
    {
        presentationOptionsPanel.applyLinkMode(modeIndex);
    }
}
