/*
 * Builds and runs a Swing panel of export options for one presentation, or for DataHandler lookups
 * when no presentation is given. The constructor builds every sub-panel through lazy create
 * methods that cache their component in a field, so later calls return the same instances.
 * applySettings loads values from a ConversionSettings entry or a DataHandler into the
 * save-location, JPEG and timing-scheme sub-panels, and into this panel's own fields through its
 * setters. Each setter fires a property change heard by a relay registered in buildUi, then syncs
 * its widget. Static accessors let the listener classes reach the private widgets and actions.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.FileListPanel;
import com.melrolin.poja.Messages;
import com.melrolin.poja.OutputTarget;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This panel deals with the export options of a presentation.
 * It is used in association with FileListPanel.
 *
 * @see FileListPanel
 */
public class BlackBerryOptionsPanel extends ConfigPanel {

  private static final long serialVersionUID = -5031491871781164842L;

  /**
   * These mirror the three check boxes. includeSlideNotes starts true to match the notes box,
   * which is created selected.
   */
  private boolean  createBbWebAssets = false;
  private boolean  includeSlideText = false;
  private boolean  includeSlideNotes = true;

    /**
     * Null until setTargetSize runs; a null target counts as id 0 when changes are reported.
     */
    private OutputTarget targetSize = null;

  private SaveLocationPanel  saveLocationPanel = null;

  private JPanel  splitPanel = null;

  private JpegSettingsPanel  jpegSettings = null;

  private TimingSchemePanel  schemePanel = null;

  private JPanel  leftPanel = null;

  private JComboBox targetSizeCombo = null;

  private JPanel  targetSizePanel = null;

  private JPanel  bottomPanel = null;

  private JButton  topButton = null;

  private JButton  bottomButton = null;

  private JPanel  rightPanel = null;

  private JCheckBox  bbWebAssetsCheckBox = null;

  private JPanel  mainPanel = null;

  private JPanel  checkBoxPanel = null;

  private JCheckBox  includeTextCheckBox = null;

  private JCheckBox  includeNotesCheckBox = null;

  private JPanel  optionsPanel = null;

  private JPanel  targetPanel = null;

  public BlackBerryOptionsPanel()
  {
    buildUi();
  }

  private void buildUi()
  {
    this.setBackground(Color.white);
    BorderLayout borderLayout3 = new BorderLayout();
    borderLayout3.setVgap(5);
    this.setLayout(borderLayout3);
    this.setBorder(createBorder(null));
    this.add(createMainPanel(), BorderLayout.CENTER);

    // The public setters fire under these four names, so each relay hears the matching setter on
    // this same panel.
    addPropertyChangeListener("createBbWebAssets",
                               new BbWebAssetsRelay(this));
    addPropertyChangeListener("includeSlideText",
                               new BbIncludeSlideTextRelay(this));
    addPropertyChangeListener("includeSlideNotes",
                               new BbIncludeSlideNotesRelay(this));
    addPropertyChangeListener("targetSize",
                               new BbTargetSizeRelay(this));
  }

  /**
   * With es null the title is the STR_2 label alone; otherwise it is STR_164, then "for" and the
   * entry's file name, padded with spaces on both ends.
   */
  private Border createBorder(ConversionSettings es)
  {
    Border retval = null;
    TitledBorder tb = null;

    if (es == null) {
      tb = BorderFactory.createTitledBorder(null,
                                            " " + Messages.getLabel("STR_2") + " ",
                                            TitledBorder.DEFAULT_JUSTIFICATION,
                                            TitledBorder.DEFAULT_POSITION,
                                            null,
                                            null);
    }
    else {
      String  s = es.getFileName();
      tb = BorderFactory.createTitledBorder(null,
                                            " "
                                            + Messages.getString("STR_164")
                                            + " "
                                            + "for "
                                            + s
                                            + " ",
                                            TitledBorder.DEFAULT_JUSTIFICATION,
                                            TitledBorder.DEFAULT_POSITION,
                                            null,
                                            null);
    }

    retval = tb;
    return  retval;
  }

  /**
   * Created on first call and given the config current at that moment; setConfig later pushes
   * newer configs to it.
   */
  private SaveLocationPanel getSaveLocationPanel()
  {
    if (saveLocationPanel == null) {
      saveLocationPanel = new SaveLocationPanel();
      saveLocationPanel.setConfig(getConfig());
    }

    return saveLocationPanel;
  }

  /**
   * Forwards the config to the save location panel before the superclass stores it, so both hold
   * the same FileListPanel.
   */
  @Override
  public final void setConfig(FileListPanel config)
  {
    getSaveLocationPanel().setConfig(config);
    super.setConfig(config);
  }

  /**
   * One row of two equal columns with a 10 pixel gap: JPEG settings over target size on the left,
   * timing scheme over the check boxes on the right.
   */
  private JPanel createSplitPanel()
  {
    if (splitPanel == null) {
      GridLayout gridLayout11 = new GridLayout();
      gridLayout11.setRows(1);
      gridLayout11.setHgap(10);
      gridLayout11.setColumns(2);
      splitPanel = new JPanel();
      splitPanel.setBackground(Color.white);
      splitPanel.setLayout(gridLayout11);
      splitPanel.add(createLeftPanel(), null);
      splitPanel.add(createRightPanel(), null);
    }
    return splitPanel;
  }

  private JpegSettingsPanel createJpegSettings()
  {
    if (jpegSettings == null) {
      jpegSettings = new JpegSettingsPanel();
      // The relays are attached before quality 70 and always-recompress are set below, so any
      // change those two calls make is reported through them.
      jpegSettings.addPropertyChangeListener(
                       "alwaysRecompressJpegs",
                       new BbRecompressJpegsRelay(this));
      jpegSettings.addPropertyChangeListener("jpegQuality",
                                            new BbJpegQualityRelay(this));
      jpegSettings.setJpegQuality(70);
      jpegSettings.setAlwaysRecompressJpegs(true);
    }
    return jpegSettings;
  }


  /**
   * The scheme panel's radio buttons start with neither selected; a choice is set only once
   * applySettings calls loadFromSettings.
   */
  private TimingSchemePanel createSchemePanel()
  {
    if (schemePanel == null) {
      schemePanel = new TimingSchemePanel();
      schemePanel.addPropertyChangeListener(
          "playAnimationsAs2000",
          new BbAnimationsAs2000Relay(this));
    }
    return schemePanel;
  }

  private JPanel createLeftPanel()
  {
    if (leftPanel == null) {
      BorderLayout borderLayout11 = new BorderLayout();
      borderLayout11.setVgap(5);
      leftPanel = new JPanel();
      leftPanel.setBackground(Color.white);
      leftPanel.setLayout(borderLayout11);
      leftPanel.add(createJpegSettings(), BorderLayout.NORTH);
      leftPanel.add(createTargetPanel(), BorderLayout.CENTER);
    }
    return leftPanel;
  }

  private JComboBox createTargetSizeCombo()
  {
    if (targetSizeCombo == null) {
      targetSizeCombo = new JComboBox<>();
      targetSizeCombo.setToolTipText(Messages.getString("TARGET_SCREEN_DIMENSIONS_TOOLTIP"));
      targetSizeCombo.setBackground(UiColors.LIGHT_BLUE);
      // Entries are found by comparing getId against a stored id, so this order only decides which
      // item sits at index 0, the fallback selection.
      targetSizeCombo.addItem(OutputTarget.ofType(1));
        targetSizeCombo.addItem(OutputTarget.ofType(2));
        targetSizeCombo.addItem(OutputTarget.ofType(3));
      targetSizeCombo.addActionListener(new BbTargetSizeComboListener(this));
    }
    return targetSizeCombo;
  }

  private JPanel createTargetSizePanel()
  {
    if (targetSizePanel == null) {
      targetSizePanel = new JPanel();
      BorderLayout borderLayout10 = new BorderLayout();
      JLabel label3 = new JLabel();
      targetSizePanel.setLayout(borderLayout10);
      label3.setText(
          Messages.getLabel("TARGET_SCREEN_DIMENSIONS"));
      label3.setBackground(Color.white);
      borderLayout10.setVgap(1);

      // On macOS the label gets 6 pixels above it; elsewhere there is no top margin.
      int topMargin = 0;
      if(PlatformUtil.isMacOs()) {
        topMargin = 6;
      }

      targetSizePanel.setBorder(BorderFactory.createEmptyBorder(topMargin, 3, 0, 1));
      targetSizePanel.setBackground(Color.white);
      targetSizePanel.add(label3, BorderLayout.NORTH);
      targetSizePanel.add(createTargetSizeCombo(), BorderLayout.SOUTH);
    }
    return targetSizePanel;
  }

  /**
   * Right-aligned flow row: top button, a fixed 10 pixel gap, then bottom button, with 2 pixels of
   * right padding.
   */
  private JPanel createBottomPanel()
  {
    if (bottomPanel == null) {
      bottomPanel = new JPanel();
      FlowLayout gridLayout = new FlowLayout();
      gridLayout.setHgap(0);
      gridLayout.setVgap(0);
      gridLayout.setAlignment(FlowLayout.RIGHT);
      bottomPanel.setLayout(gridLayout);
      bottomPanel.add(createTopButton(), null);
      bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      bottomPanel.add(createBottomButton(), null);
      bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
      bottomPanel.setBackground(Color.white);
    }
    return bottomPanel;
  }

  private JButton createTopButton()
  {
    if (topButton == null) {
      topButton = new JButton();
      topButton.setText(Messages.getString("STR_21"));
      topButton.setToolTipText(Messages.getString("STR_45"));
      topButton.setBackground(UiColors.PURE_WHITE);
      // Preferred sizes from ButtonSizes are set only off macOS; on macOS the button keeps the
      // size its look and feel computes.
      if(!PlatformUtil.isMacOs()) {
        topButton.setPreferredSize(ButtonSizes.PRIMARY_BUTTON);
      }
      topButton.addActionListener(new CopySettingsToAllListener(this));
    }
    return topButton;
  }

  private JButton createBottomButton()
  {
    if (bottomButton == null) {
      bottomButton = new JButton();
      // When ImpResource.isJapanese returns 1, the button margins shrink to 1 pixel on every side.
      if(ImpResource.isJapanese() == 1) {
        bottomButton.setMargin(new Insets(1, 1, 1, 1));
      }
      bottomButton.setText(Messages.getString("STR_20"));
      bottomButton.setToolTipText(Messages.getString("STR_44"));
      bottomButton.setBackground(UiColors.PURE_WHITE);
      if(!PlatformUtil.isMacOs()) {
        bottomButton.setPreferredSize(ButtonSizes.SECONDARY_BUTTON);
      }
      bottomButton.addActionListener(new OwnerActionListener(this));
    }
    return bottomButton;
  }

  private JPanel createRightPanel()
  {
    if (rightPanel == null) {
      BorderLayout borderLayout = new BorderLayout();
      borderLayout.setVgap(5);
      rightPanel = new JPanel();
      rightPanel.setBackground(Color.white);
      rightPanel.setLayout(borderLayout);
      rightPanel.add(createSchemePanel(), BorderLayout.NORTH);
      rightPanel.add(createOptionsPanel(), BorderLayout.CENTER);
    }
    return rightPanel;
  }

  private void copySettingsToAll()
  {
    // Runs only when the list holds files; with none nothing is copied.
    if (getConfig().getEntryCount() > 0) {
      // Copies from the selected entry into every element the config enumerates; with no selection
      // nothing is copied.
      ConversionSettings from = (ConversionSettings)
                                  getConfig().getSelectedFile();
      if (from != null) {
        Enumeration dests = getConfig().getElements();
        while (dests.hasMoreElements()) {
          ConversionSettings dto = (ConversionSettings) dests.nextElement();
          ConversionSettings.copyExportSettings(from, dto);
        }
      }
    }
  }

  /**
   * Copies the export settings of the selected file
   * through the config and refreshes it.
   */
  private void applyCurrentSettings()
  {
    // Nine setting indices are copied one at a time and commit runs once at the end. Indices 129,
    // 130, 133 and 134 are the ones applySettings reads for this panel, and 120 is the one
    // TimingSchemePanel reads.
    ConversionSettings current = (ConversionSettings)
                                  getConfig().getSelectedFile();
    getConfig().copyValue(current, 116);
    getConfig().copyValue(current, 0);
    getConfig().copyValue(current, 129);
    getConfig().copyValue(current, 102);
    getConfig().copyValue(current, 103);
    getConfig().copyValue(current, 130);
    getConfig().copyValue(current, 120);
    getConfig().copyValue(current, 134);
    getConfig().copyValue(current, 133);
    getConfig().commit();
  }

  private JCheckBox createBbWebAssetsCheckBox()
  {
    if (bbWebAssetsCheckBox == null) {
      bbWebAssetsCheckBox = new JCheckBox();
      bbWebAssetsCheckBox.setAlignmentX(0F);
      bbWebAssetsCheckBox.setText(
          Messages.getString("GENERATE_BB_WEB_ASSETS"));
      bbWebAssetsCheckBox.setBackground(Color.white);
      bbWebAssetsCheckBox.setToolTipText(
          Messages.getString("BB_WEB_ASSETS_TOOLTIP"));
      bbWebAssetsCheckBox.addActionListener(
          new BbWebAssetsToggleListener(this));
    }
    return bbWebAssetsCheckBox;
  }

  public final void setCreateBbWebAssets(boolean p)
  {
    boolean  temp = createBbWebAssets;
    this.createBbWebAssets = p;

    // PropertyChangeSupport skips equal old and new values, so nothing is reported when the flag
    // does not change.
    firePropertyChange("createBbWebAssets",
                       temp, this.createBbWebAssets);

    // setSelected raises no ActionEvent, so BbWebAssetsToggleListener is not called back by this
    // sync.
    createBbWebAssetsCheckBox().setSelected(this.createBbWebAssets);
  }

    public final void setTargetSize(OutputTarget size) {
        // Changes are reported as ids, not objects. A null target on either side counts as 0, so
        // going from null to a target whose id is 0 fires nothing.
        int tempId = 0;
        if(this.targetSize != null) {
            tempId = this.targetSize.getId();
        }
        this.targetSize = size;
        int newid = 0;
        if(size != null) {
            newid = this.targetSize.getId();
        }
        firePropertyChange("targetSize", tempId, newid);
        // Selects the combo item whose id matches, else index 0. Example: with items of ids a, b,
        // c and a size whose id is b, the loop stops at i = 1.
        int selection = 0;
        int count = createTargetSizeCombo().getItemCount();
        for(int i = 0; i < count; i++) {
            OutputTarget candidate = (OutputTarget) createTargetSizeCombo().getItemAt(i);
            if(candidate.getId() == newid) {
                selection = i;
                break;
            }
        }
        createTargetSizeCombo().setSelectedIndex(selection);
    }

    @Override
    public final void applySettings(ConversionSettings es,
                                  DataHandler mb) {
        // Fallback for when setting 129 matches no item id; it is made here rather than taken from
        // the combo, and setTargetSize then selects index 0 unless its id matches an item.
        OutputTarget  target = OutputTarget.ofType(0);
        Border  border = createBorder(es);

        boolean  createAssets;
        boolean  includeNotes;
        boolean  includeText;

        if (es != null) {
            // Settings 130, 134 and 133 must hold Booleans and 129 an Integer, or these casts
            // throw ClassCastException.
            createAssets = ((Boolean) es.getSetting(130)).booleanValue();
            includeNotes = ((Boolean) es.getSetting(134)).booleanValue();
            includeText = ((Boolean) es.getSetting(133)).booleanValue();
            int targetScreenDimensions = ((Integer) es.getSetting(129)).intValue();
            // Example: if setting 129 equals the id of the second combo item, that item becomes
            // the target and setTargetSize selects index 1.
            int count = createTargetSizeCombo().getItemCount();
            for (int i = 0; i < count; i++) {
                OutputTarget candidate = (OutputTarget) createTargetSizeCombo().getItemAt(i);
                if (candidate.getId() == targetScreenDimensions) {
                    target = candidate;
                    break;
                }
            }
        }
        else {
            // Without an entry the first combo item is used, and each flag is true only when its
            // lookup is the exact, case-sensitive string true.
            target = (OutputTarget) createTargetSizeCombo().getItemAt(0);
            createAssets = mb.lookup(ConversionSettings.getSettingKey(130)).equals("true");
            includeNotes = mb.lookup(ConversionSettings.getSettingKey(134)).equals("true");
            includeText = mb.lookup(ConversionSettings.getSettingKey(133)).equals("true");
        }

        setBorder(border);
        // The sub-panels get the same es and mb, so each of them chooses between entry and lookup
        // in the same way.
        getSaveLocationPanel().applySettings(es, mb);
        setTargetSize(target);

        createJpegSettings().applySettings(es, mb);
        createSchemePanel().loadFromSettings(es, mb);
        setCreateBbWebAssets(createAssets);
        setIncludeSlideNotes(includeNotes);
        setIncludeSlideText(includeText);
    }

  /**
   * Save location on top, the split options in the middle and the buttons at the bottom, inside a
   * 5 pixel empty margin.
   */
  private JPanel createMainPanel()
  {
    if (mainPanel == null) {
      mainPanel = new JPanel();
      BorderLayout borderLayout2 = new BorderLayout();
      mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      mainPanel.setBackground(Color.white);
      borderLayout2.setVgap(5);
      mainPanel.setLayout(borderLayout2);
      mainPanel.add(getSaveLocationPanel(), BorderLayout.NORTH);
      mainPanel.add(createSplitPanel(), BorderLayout.CENTER);
      mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);
    }
    return mainPanel;
  }

  private JPanel createCheckBoxPanel()
  {

    if (checkBoxPanel == null) {
      // Three rows with GridLayout's default of zero columns give a single column: text, notes,
      // then web assets.
      GridLayout gridLayout2 = new GridLayout();
      gridLayout2.setRows(3);
      checkBoxPanel = new JPanel();
      checkBoxPanel.setBackground(Color.white);
      checkBoxPanel.setLayout(gridLayout2);
      checkBoxPanel.add(createIncludeTextCheckBox(), null);
      checkBoxPanel.add(createIncludeNotesCheckBox(), null);
      checkBoxPanel.add(createBbWebAssetsCheckBox(), null);
    }
    return checkBoxPanel;
  }

  private JCheckBox  createIncludeTextCheckBox()
  {
    if (includeTextCheckBox == null) {
      includeTextCheckBox = new JCheckBox();
      includeTextCheckBox.setToolTipText(Messages.getString("BB_INCLUDE_TEXT_TOOLTIP"));
      includeTextCheckBox.setBackground(Color.white);
      includeTextCheckBox.setText(Messages.getString("BB_INCLUDE_TEXT"));
      includeTextCheckBox.addActionListener(new IncludeTextToggleListener(this));
    }
    return  includeTextCheckBox;
  }

  private JCheckBox  createIncludeNotesCheckBox()
  {
    if (includeNotesCheckBox == null) {
      includeNotesCheckBox = new JCheckBox();
      includeNotesCheckBox.setToolTipText(Messages.getString("BB_INCLUDE_NOTES_TOOLTIP"));
      includeNotesCheckBox.setText(Messages.getString("BB_INCLUDE_NOTES"));
      includeNotesCheckBox.setBackground(Color.white);
      // Starts selected to match the true default of includeSlideNotes; the other two boxes and
      // their flags start false.
      includeNotesCheckBox.setSelected(true);
      includeNotesCheckBox.addActionListener(new OptionCheckListener(this));
    }
    return  includeNotesCheckBox;
  }

  private JPanel  createOptionsPanel()
  {
    if (optionsPanel == null) {
      optionsPanel = new JPanel();
      optionsPanel.setLayout(new BorderLayout());
      optionsPanel.setBackground(Color.white);
      optionsPanel.add(createCheckBoxPanel(), BorderLayout.NORTH);
    }
    return  optionsPanel;
  }

  private JPanel  createTargetPanel()
  {
    if (targetPanel == null) {
      targetPanel = new JPanel();
      targetPanel.setLayout(new BorderLayout());
      targetPanel.setBackground(Color.white);
      targetPanel.add(createTargetSizePanel(), BorderLayout.NORTH);
    }
    return  targetPanel;
  }

  public final void setIncludeSlideNotes(boolean p)
  {
    boolean  temp = includeSlideNotes;
    this.includeSlideNotes = p;
    // As with the other setters, the event fires only on a real change, and the sync below raises
    // no ActionEvent.
    firePropertyChange("includeSlideNotes",
                       temp, this.includeSlideNotes);
    createIncludeNotesCheckBox().setSelected(this.includeSlideNotes);
  }

  public final void setIncludeSlideText(boolean p)
  {
    boolean  temp = includeSlideText;
    this.includeSlideText = p;
    firePropertyChange("includeSlideText",
                       temp, this.includeSlideText);
    createIncludeTextCheckBox().setSelected(this.includeSlideText);
  }

  // Accessors used by the listener classes.
  static final JComboBox peekTargetSizeCombo(BlackBerryOptionsPanel panel)
  {
    // These return the fields directly. The constructor builds every component, so after
    // construction none of them returns null.
    return panel.targetSizeCombo;
  }

  static final void invokeCopySettingsToAll(BlackBerryOptionsPanel panel)
  {
    panel.copySettingsToAll();
  }

  static final void invokeApplyCurrentSettings(BlackBerryOptionsPanel panel)
  {
    panel.applyCurrentSettings();
  }

  static final JCheckBox peekBbWebAssetsCheckBox(BlackBerryOptionsPanel panel)
  {
    return panel.bbWebAssetsCheckBox;
  }

  static final JCheckBox peekIncludeTextCheckBox(BlackBerryOptionsPanel panel)
  {
    return panel.includeTextCheckBox;
  }

  static final JCheckBox accessSlideNotesCheckBox(BlackBerryOptionsPanel panel)
  {
    // Returns the same box as peekIncludeNotesCheckBox.
    return peekIncludeNotesCheckBox(panel);
  }

  static final JCheckBox peekIncludeNotesCheckBox(BlackBerryOptionsPanel panel)
  {
    return panel.includeNotesCheckBox;
  }

}
