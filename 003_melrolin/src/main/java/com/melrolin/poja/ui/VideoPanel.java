/*
 * Shows and edits the video encoding choices: an encode checkbox with an editable target-speed
 * combo, then rows for frame rate, network overhead and the resulting bitrate. A frame rate and an
 * overhead are kept for each of six slots, one per speed choice, and selectedIndex picks the slot
 * that the frame-rate and overhead setters read and write. applySettings and loadSettings fill all
 * six slots from a file's settings or from stored defaults, then call setEncodeVideo and
 * setBitrate; setBitrate normalizes the text, moves selectedIndex to that speed's slot and
 * refreshes the combos, the enabled state and the bitrate label. Each public setter fires a bound
 * property change before updating its control.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.CurrentValueComboUI;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.PlayerWindow;
import com.melrolin.ui.StreamSettings;
import com.melrolin.ui.UiColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * <p>Panel for the video encoding settings: target bitrate, frame rate and
 * network overhead.</p>
 */
public class VideoPanel extends JPanel
        implements SettingsApplier {

    private JPanel encodeRow = null;
    private JPanel valuesPanel = null;
    private JPanel labelsPanel = null;
    private JPanel combosPanel = null;
    private JCheckBox encodeCheckBox = null; //  @jve:decl-index=0:
    private JComboBox targetSpeedCombo = null; //  @jve:decl-index=0:
    private JComboBox frameRateCombo = null;
    private JLabel kbpsLabel = null;
    private JLabel frameRateLabel = null;
    private JLabel networkOverheadLabel = null;
    private JLabel previewLabel = null;
    private JLabel actualBitrateLabel = null;
    private JSpinner networkOverheadSpinner = null;

    // Value members with fire* methods.
    private boolean encodeVideo = false;
    /**
     * Either one of the five preset constants, which the code compares by reference, or text that
     * parses to an int from 1 to 9999; null until the first setBitrate.
     */
    private String bitrate = null;

    /**
     * Slot from 0 to 5 in the two arrays below that the frame-rate and overhead setters use;
     * setBitrate resets it from the bitrate, 0 to 4 for the presets and 5 for a custom value.
     */
    private int selectedIndex = 0;
    /**
     * Frame rate per slot; applySettings and loadSettings fill all six, one per stream index.
     */
    private String[] frameRates = new String[6];
    /**
     * Network overhead percentage per slot, filled in the same pass as frameRates.
     */
    private int[] networkOverheads = new int[6];

    private JPanel centerPanel = null;

    /**
     * Constructs the video panel.
     */
    public VideoPanel() {
        super();
        initLayout();
    }

    /**
     * Called once from the constructor; the getters build every control here, so the static field
     * accessors at the end return non-null objects afterwards. The 22-pixel strip on the west
     * indents the value rows under the checkbox row.
     */
    private void initLayout() {
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setVgap(5);
        this.setLayout(borderLayout);
        this.setBorder(BorderFactory.createTitledBorder(null, " " + Messages.getString("VIDEO") + " ", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        this.setForeground(UiColors.DARK_BLUE);
        this.setBackground(Color.white);
        add(getEncodeRow(), BorderLayout.NORTH);
        add(Box.createRigidArea(new Dimension(22, 0)), BorderLayout.WEST);
        add(getCenterPanel(), BorderLayout.CENTER);
    }

    /**
     * This method initializes encodeRow
     *
     */
    private JPanel getEncodeRow() {
        if (encodeRow == null) {
            FlowLayout flowLayout7 = new FlowLayout();
            encodeRow = new JPanel();
            encodeRow.setBackground(Color.white);
            encodeRow.setLayout(flowLayout7);
            flowLayout7.setAlignment(FlowLayout.LEFT);
            flowLayout7.setVgap(0);
            encodeRow.add(getEncodeCheckBox(), null);
            encodeRow.add(getTargetSpeedCombo(), null);
            encodeRow.add(getKbpsLabel(), null);
        }

        return encodeRow;
    }

    /**
     * This method initializes encodeCheckBox
     *
     */
    private JCheckBox getEncodeCheckBox() {
        if (encodeCheckBox == null) {
            encodeCheckBox = new JCheckBox();
            encodeCheckBox.setText(Messages.getLabel("ENCODE_FOR"));
            encodeCheckBox.setBackground(Color.WHITE);
            encodeCheckBox.setToolTipText(Messages.getString("TARGET_SPEED_TOOL_TIP"));
            // Built once; toggles go to an EncodeVideoToggleListener bound to this panel.
            encodeCheckBox.addActionListener(new EncodeVideoToggleListener(this));
        }

        return encodeCheckBox;
    }

    /**
     * This method initializes targetSpeedCombo
     *
     */
    private JComboBox getTargetSpeedCombo() {
        // Editable, so any typed text can appear besides the five presets; normalizeBitrate
        // decides what such text becomes when it reaches setBitrate. On macOS the width is 80
        // instead of 60 and the platform combo UI is kept.
        if (targetSpeedCombo == null) {
            targetSpeedCombo = new JComboBox();
            targetSpeedCombo.setPreferredSize(new Dimension(60, 21));
            if (PlatformUtil.isMacOs())
                targetSpeedCombo.setPreferredSize(new Dimension(80, 21));
            else
                // Custom combo UI that shows the selected value on other platforms.
                targetSpeedCombo.setUI(new CurrentValueComboUI());
            targetSpeedCombo.addItem(com.melrolin.ui.ConversionSettings.stillMode);
            targetSpeedCombo.addItem(com.melrolin.ui.ConversionSettings.rate56);
            targetSpeedCombo.addItem(com.melrolin.ui.ConversionSettings.rate64);
            targetSpeedCombo.addItem(com.melrolin.ui.ConversionSettings.rate128);
            targetSpeedCombo.addItem(com.melrolin.ui.ConversionSettings.rate256);
            targetSpeedCombo.setMaximumRowCount(5);
            targetSpeedCombo.setToolTipText(Messages.getString("TARGET_SPEED_TOOL_TIP"));
            targetSpeedCombo.setEditable(true);
            targetSpeedCombo.setBackground(UiColors.LIGHT_BLUE);
            targetSpeedCombo.addActionListener(new TargetSpeedComboListener(this));
        }
        return targetSpeedCombo;
    }

    /**
     * This method initializes kbpsLabel
     *
     */
    private JLabel getKbpsLabel() {
        if (kbpsLabel == null) {
            kbpsLabel = new JLabel();
            kbpsLabel.setText("kbps");
        }
        return kbpsLabel;
    }

    /**
     * This method initializes valuesPanel
     *
     */
    private JPanel getValuesPanel() {
        if (valuesPanel == null) {
            BorderLayout borderLayout = new BorderLayout();
            valuesPanel = new JPanel();
            valuesPanel.setBackground(Color.white);
            valuesPanel.setLayout(borderLayout);
            borderLayout.setHgap(5);
            if (PlatformUtil.isMacOs()) borderLayout.setHgap(8);
            valuesPanel.add(getLabelsPanel(), BorderLayout.CENTER);
            valuesPanel.add(getCombosPanel(), BorderLayout.EAST);
        }
        return valuesPanel;
    }

    /**
     * This method initializes frameRateLabel
     *
     */
    private JLabel getFrameRateLabel() {
        if (frameRateLabel == null) {
            frameRateLabel = new JLabel();
            frameRateLabel.setText(PlayerWindow.lookupLabel("FRAME_RATE"));
            frameRateLabel.setToolTipText(Messages.getString("FRAME_RATE_TOOL_TIP"));
        }
        return frameRateLabel;
    }

    /**
     * This method initializes frameRateCombo
     *
     */
    private JComboBox getFrameRateCombo() {
        if (frameRateCombo == null) {
            frameRateCombo = new JComboBox();
            frameRateCombo.setToolTipText(Messages.getString("FRAME_RATE_TOOL_TIP"));
            frameRateCombo.setBackground(UiColors.LIGHT_BLUE);
            // The listener is added before the items, so it also hears the action event Swing
            // fires when the first item, "1", becomes selected.
            frameRateCombo.addActionListener(new ComboSelectionListener(this));
            frameRateCombo.addItem("1");
            frameRateCombo.addItem(com.melrolin.ui.ConversionSettings.lowFrameRate);
            frameRateCombo.addItem(com.melrolin.ui.ConversionSettings.midFrameRate);
            frameRateCombo.addItem(com.melrolin.ui.ConversionSettings.upperFrameRate);
            frameRateCombo.addItem(com.melrolin.ui.ConversionSettings.str24);
        }
        return frameRateCombo;
    }

    /**
     * This method initializes networkOverheadLabel
     *
     */
    private JLabel getNetworkOverheadLabel() {
        if (networkOverheadLabel == null) {
            networkOverheadLabel = new JLabel();
            networkOverheadLabel.setText(PlayerWindow.lookupLabel("NETWORK_OVERHEAD"));
            networkOverheadLabel.setToolTipText(Messages.getString("NETWORK_OVERHEAD_TOOL_TIP"));
        }
        return networkOverheadLabel;
    }

    /**
     * This method initializes previewLabel
     *
     */
    private JLabel getPreviewLabel() {
        if (previewLabel == null) {
            previewLabel = new JLabel();
            // Shown until the first updateBitrateLabel call replaces it.
            previewLabel.setText("51.2 kbps");
            previewLabel.setToolTipText(Messages.getString("ACTUAL_BITRATE_TOOL_TIP"));
        }
        return previewLabel;
    }

    /**
     * This method initializes actualBitrateLabel
     *
     */
    private JLabel getActualBitrateLabel() {
        if (actualBitrateLabel == null) {
            actualBitrateLabel = new JLabel();
            actualBitrateLabel.setText(PlayerWindow.lookupLabel("ACTUAL_BITRATE"));
            actualBitrateLabel.setToolTipText(Messages.getString("ACTUAL_BITRATE_TOOL_TIP"));
        }
        return actualBitrateLabel;
    }

    /**
     * This method initializes labelsPanel
     *
     */
    private JPanel getLabelsPanel() {
        // Three rows with a 5-pixel gap, the same grid as combosPanel, so each label sits level
        // with its control.
        if (labelsPanel == null) {
            labelsPanel = new JPanel();
            labelsPanel.setBackground(Color.white);
            GridLayout gridLayout = new GridLayout();
            gridLayout.setColumns(1);
            gridLayout.setRows(3);
            gridLayout.setVgap(5);
            labelsPanel.setLayout(gridLayout);
            labelsPanel.add(getFrameRateLabel(), null);
            labelsPanel.add(getNetworkOverheadLabel(), null);
            labelsPanel.add(getActualBitrateLabel(), null);
        }
        return labelsPanel;
    }

    /**
     * This method initializes combosPanel
     *
     */
    private JPanel getCombosPanel() {
        if (combosPanel == null) {
            combosPanel = new JPanel();
            GridLayout gridLayout2 = new GridLayout();
            gridLayout2.setColumns(1);
            gridLayout2.setRows(3);
            gridLayout2.setVgap(5);
            combosPanel.setLayout(gridLayout2);
            combosPanel.add(getFrameRateCombo(), null);
            combosPanel.add(getNetworkOverheadSpinner(), null);
            combosPanel.add(getPreviewLabel(), null);
            // Fixed preferred size keeps the control column narrow: 60 by 73 normally, 75 by 80 on
            // macOS.
            combosPanel.setPreferredSize(new Dimension(60, 73));
            combosPanel.setBackground(Color.white);
            if (PlatformUtil.isMacOs()) combosPanel.setPreferredSize(new Dimension(75, 80));
        }

        return combosPanel;
    }

    /**
     * Implements SettingsApplier.applySettings().
     * Copies settings into the display before displaying it.
     */
    @Override
    public final void applySettings(ConversionSettings settings, DataHandler handler) {
        // With settings null the handler must be non-null. Both paths end the same way: the
        // enabled flag and the selected stream's speed, as text, go through setEncodeVideo and
        // setBitrate.
        boolean enableVideo = false;
        String video = "";
        if (settings != null) {
            // Each stream index fills the slot of the same number; if several streams are marked
            // selected, the last one wins.
            for (int i = 0; i < 6; i++) {
                StreamSettings stream = settings.getContextEntry(i);
                frameRates[i] = stream.getFrameRate();
                networkOverheads[i] = stream.getNetworkOverhead();
                if (stream.isSelected()) {
                    selectedIndex = i;
                }
            }
            // 105: video enabled flag, 10: speed of a stream
            enableVideo = ((Boolean) settings.getSetting(105))
                    .booleanValue();
            // The selected stream's speed becomes preset or digit text, e.g. 128 gives the rate128
            // constant and 300 gives "300".
            video = toBitrateString(((Integer)settings.getContextValue(10, selectedIndex)).intValue());
        } else {
            // equals is case-sensitive, so only the exact text "true" turns video on; "TRUE" or
            // "yes" turns it off, and a null lookup fails here.
            enableVideo =
                    handler.lookup(ConversionSettings.getSettingKey(105)).equals("true");
            StreamSettings selectedStream = null;
            String steamsPrefix = com.melrolin.ui.ConversionSettings.getSettingKey(15);
            for (int i = 0; i < 6; i++) {
                // Keys are the prefix followed by 0 to 5, one stored stream per slot.
                StreamSettings stream = StreamSettings.parse(handler.lookup(steamsPrefix + i));
                frameRates[i] = stream.getFrameRate();
                networkOverheads[i] = stream.getNetworkOverhead();
                if (stream.isSelected()) {
                    selectedStream = stream;
                    selectedIndex = i;
                }
            }
            // A stored stream must be marked selected, since selectedStream is only assigned
            // inside the loop.
            video = toBitrateString(selectedStream.getSpeed());
        }
        // Order matters: setEncodeVideo judges enabled state against the previous bitrate, then
        // setBitrate recomputes it with the new one and moves selectedIndex to the bitrate's slot.
        // Example: selected stream 2 with speed 128 ends with selectedIndex 3.
        setEncodeVideo(enableVideo);
        setBitrate(video);
    }

    /**
     * The v4 form (001 PresentationOptionsPanel): the item's six stream options and attribute 105,
     * or the stored defaults when there is no item.
     */
    public final void loadSettings(com.melrolin.poja.PresentationItem item, com.melrolin.ui.Store store) {
        // Same flow as applySettings for a PresentationItem or, when the item is null, for the
        // defaults in the store, read under the attribute-15 prefix plus 0 to 5. A track must be
        // marked selected, and the stored value for 105 must be exactly "true" to turn video on.
        String prefix = com.melrolin.poja.PresentationItem.getAttributeName(15);
        com.melrolin.ui.ConversionOptions selected = null;
        for (int i = 0; i < 6; i++) {
            com.melrolin.ui.ConversionOptions stream = item != null ? item.getTrackItem(i)
                    : com.melrolin.ui.ConversionOptions.fromString(store.fetch(prefix + i));
            frameRates[i] = stream.getFrameRate();
            networkOverheads[i] = stream.getNetworkOverhead();
            if (stream.isSelected()) {
                selected = stream;
                selectedIndex = i;
            }
        }
        setEncodeVideo(item != null ? ((Boolean) item.getAttribute(105)).booleanValue()
                : store.fetch(com.melrolin.poja.PresentationItem.getAttributeName(105)).equals("true"));
        setBitrate(toBitrateString(selected.getSpeed()));
    }

    /**
     * The five known speeds map to the very constant objects that bitrateIndex, normalizeBitrate
     * and updateEnabledState compare by reference. Any other speed becomes its decimal text: 300
     * gives "300", which lands in slot 5, while -5 gives "-5", which normalizeBitrate rejects in
     * favour of the current bitrate.
     */
    private static String toBitrateString(int speed) {
        String video = "";
        switch (speed) {
            case 0:
                video = com.melrolin.ui.ConversionSettings.stillMode;
                break;
            case 56:
                video = com.melrolin.ui.ConversionSettings.rate56;
                break;
            case 64:
                video = com.melrolin.ui.ConversionSettings.rate64;
                break;
            case 128:
                video = com.melrolin.ui.ConversionSettings.rate128;
                break;
            case 256:
                video = com.melrolin.ui.ConversionSettings.rate256;
                break;
            default:
                video = String.valueOf(speed);
        }
        return video;
    }

    /**
     * This method initializes networkOverheadSpinner
     *
     */
    private JSpinner getNetworkOverheadSpinner() {
        if (networkOverheadSpinner == null) {
            // Arguments are start 10, minimum 0, maximum 99 and step 1; changes go to a
            // NetworkOverheadChangeListener bound to this panel.
            networkOverheadSpinner = new JSpinner(
                    new SpinnerNumberModel(10, 0, 99, 1));
            networkOverheadSpinner.setBackground(UiColors.LIGHT_BLUE);
            networkOverheadSpinner.setToolTipText(Messages.getString("NETWORK_OVERHEAD_TOOL_TIP"));
            networkOverheadSpinner.addChangeListener(new NetworkOverheadChangeListener(this));
        }
        return networkOverheadSpinner;
    }

    /**
     * Set the NetworkOverhead property with proper event firing.
     *
     * @param networkOverhead The percent of overhead for sending packets over
     *                        the network.
     */
    public final void setNetworkOverhead(int networkOverhead) {
        // Writes into the slot of the current bitrate, so when both change setBitrate must run
        // first. The spinner is set after the event; SpinnerNumberModel sends no change event when
        // given the value it already holds.
        int oldValue = networkOverheads[selectedIndex];
        networkOverheads[selectedIndex] = networkOverhead;
        firePropertyChange("networkOverhead", oldValue, networkOverheads[selectedIndex]);
        getNetworkOverheadSpinner().setValue(
                new Integer(networkOverheads[selectedIndex]));
        updateBitrateLabel();
    }

    /**
     * The speed combo follows the given flag, while the value rows re-derive their state from the
     * panel, the encode flag and the bitrate.
     */
    private void setOptionsEnabled(boolean enabled) {
        getTargetSpeedCombo().setEnabled(enabled);
        updateEnabledState();
    }

    private void updateEnabledState() {
        // Example: panel enabled, encoding on and bitrate "300" enables the rows; stillMode,
        // encoding off or a disabled panel disables them all. The stillMode test is by reference.
        boolean compress = isEnabled() && encodeVideo;
        if (bitrate == com.melrolin.ui.ConversionSettings.stillMode) {
            compress = false;
        }
        getFrameRateLabel().setEnabled(compress);
        getFrameRateCombo().setEnabled(compress);
        getNetworkOverheadLabel().setEnabled(compress);
        getActualBitrateLabel().setEnabled(compress);
        getPreviewLabel().setEnabled(compress);
        ButtonSizes.setSpinnerEnabled(getNetworkOverheadSpinner(), compress);
    }

    /**
     * <p>Sets the Bitrate property with proper event firing.</p>
     *
     * @param bitrate The bitrate to set. One of the preset rates or a number
     *                of kbps.
     */
    public final void setBitrate(String bitrate) {
        // Traces: "abc" or null becomes stillMode, slot 0; "12000" becomes "9999", slot 5; "0"
        // keeps the previous bitrate and slot, and no event fires when that kept value is
        // non-null.
        bitrate = normalizeBitrate(bitrate);
        String oldValue = this.bitrate;
        this.bitrate = bitrate;
        firePropertyChange("bitrate", oldValue, this.bitrate);
        // The combo is editable, so a custom value such as "9999" is shown even though it is not
        // among the items.
        getTargetSpeedCombo().setSelectedItem(this.bitrate);
        selectedIndex = bitrateIndex(this.bitrate);
        updateEnabledState();
        // Re-selects the frame rate kept for the new slot in the frame-rate combo; the value
        // stored in that slot does not change.
        setFrameRate(frameRates[selectedIndex]);
        updateBitrateLabel();
    }

    /**
     * Identity test: only the five preset constant objects map to slots 0 to 4; every other
     * string, including a separate String with the same text as a preset, maps to 5.
     */
    private static int bitrateIndex(String bitrate) {
        int index = 0;
        if (bitrate == com.melrolin.ui.ConversionSettings.stillMode) index = 0;
        else if (bitrate == com.melrolin.ui.ConversionSettings.rate56) index = 1;
        else if (bitrate == com.melrolin.ui.ConversionSettings.rate64) index = 2;
        else if (bitrate == com.melrolin.ui.ConversionSettings.rate128) index = 3;
        else if (bitrate == com.melrolin.ui.ConversionSettings.rate256) index = 4;
        else index = 5;
        return index;
    }

    /**
     * Presets pass untouched when they are the constant objects. Other text: integers from 1 to
     * 9999 are returned as given, so "0128" stays "0128"; below 1 keeps the current value; above
     * 9999 becomes "9999"; non-integer text, "", or null becomes stillMode, since parseInt throws
     * NumberFormatException for all of them.
     */
    private String normalizeBitrate(String bitrate) {
        String newBitrate = bitrate;
        if (bitrate == com.melrolin.ui.ConversionSettings.stillMode ||
                bitrate == com.melrolin.ui.ConversionSettings.rate56 ||
                bitrate == com.melrolin.ui.ConversionSettings.rate64 ||
                bitrate == com.melrolin.ui.ConversionSettings.rate128 ||
                bitrate == com.melrolin.ui.ConversionSettings.rate256) {
            return bitrate;
        }
        try {
            int bitrateNum = Integer.parseInt(bitrate);
            if (bitrateNum < 1) {
                newBitrate = this.bitrate; // Do not change, invalid value
            } else if (bitrateNum > 9999) {
                newBitrate = new String("9999");
            }
        } catch (NumberFormatException e) {
            newBitrate = com.melrolin.ui.ConversionSettings.stillMode;
        }
        return newBitrate;
    }

    /**
     * <p>Sets the EncodeVideo property with proper event firing.</p>
     *
     * @param encodeVideo Whether the video should be encoded.
     */
    public final void setEncodeVideo(boolean encodeVideo) {
        // The speed combo is enabled only when the panel itself is enabled and encoding is on;
        // isEnabled() is read now, at call time.
        boolean oldValue = this.encodeVideo;
        this.encodeVideo = encodeVideo;
        firePropertyChange("encodeVideo", oldValue, this.encodeVideo);
        getEncodeCheckBox().setSelected(this.encodeVideo);
        setOptionsEnabled(isEnabled() && this.encodeVideo);
    }

    /**
     * For any bitrate other than stillMode the text must parse as an int. Example: "300" gives 10
     * × 300 = 3000, rounded to 3000, divided by 10.0 to 300.0, shown as "300.0" followed by the
     * KBPS message.
     */
    private void updateBitrateLabel() {
        if (bitrate == com.melrolin.ui.ConversionSettings.stillMode) {
            getPreviewLabel().setText("-");
        } else {
            double realBitrate = Math.round(10 * Integer.parseInt(bitrate)) / 10.0;
            getPreviewLabel().setText(String.valueOf(realBitrate) + " " + Messages.getString("KBPS"));
        }
    }

    /**
     * Sets the FrameRate property to the specified value.
     *
     * @param frameRate The frame rate.
     */
    public final void setFrameRate(String frameRate) {
        // Writes into the slot of the current bitrate. The combo is not editable, so a frame rate
        // that is not one of its five items is stored but leaves the combo's selection unchanged.
        String oldFrameRate = frameRates[selectedIndex];
        frameRates[selectedIndex] = frameRate;
        firePropertyChange("frameRate", oldFrameRate,
                frameRates[selectedIndex]);
        getFrameRateCombo().setSelectedItem(frameRates[selectedIndex]);
    }

    /**
     * This method initializes centerPanel
     *
     */
    private JPanel getCenterPanel() {
        // Left-aligned flow layout keeps the values panel at its preferred size instead of
        // stretching it to the panel's width.
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setBackground(Color.white);
            FlowLayout flowLayout1 = new FlowLayout();
            centerPanel.setLayout(flowLayout1);
            flowLayout1.setAlignment(FlowLayout.LEFT);
            flowLayout1.setVgap(0);
            centerPanel.add(getValuesPanel(), null);
        }
        return centerPanel;
    }

    /**
     * Field accessors for package classes return the fields directly, which the constructor has
     * already built, while frameRateComboBoxOf and codecComboBoxOf reach the same combos through
     * the lazy getters.
     */
    static final JCheckBox getEncodeCheckBox(VideoPanel panel) {
        return panel.encodeCheckBox;
    }

    static final JComboBox frameRateComboBoxOf(VideoPanel panel) {
        return panel.getFrameRateCombo();
    }

    static final JComboBox codecComboBoxOf(VideoPanel panel) {
        return panel.getTargetSpeedCombo();
    }

    static final JComboBox getTargetSpeedCombo(VideoPanel panel) {
        return panel.targetSpeedCombo;
    }

    static final JComboBox getFrameRateCombo(VideoPanel panel) {
        return panel.frameRateCombo;
    }

    static final JSpinner getNetworkOverheadSpinner(VideoPanel panel) {
        return panel.networkOverheadSpinner;
    }

}  //  @jve:decl-index=0:visual-constraint="10,10"
