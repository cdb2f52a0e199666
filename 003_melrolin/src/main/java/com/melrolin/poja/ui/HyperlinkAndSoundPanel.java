/*
 * Swing panel for hyperlink mode, automatic animations and sound format, which also holds
 * wait-for-sound, timing, JPEG and video sub-panels and execute and cancel buttons. Every child is
 * built lazily by a getter that caches it in a field, and the constructor's layout call creates
 * the whole tree. The public setters store a value and fire a property change that relays
 * registered on this panel receive; the sub-panels get their own relays in their getters.
 * applySettings loads state from a ConversionSettings, or from DataHandler string defaults when
 * none is given. saveSettings writes a fixed set of setting ids back into the selected file and
 * then commits. Static accessors let the listener classes reach private members and methods.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.StreamSettings;
import com.melrolin.ui.UiColors;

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

/**
 * Uses getConfig() from ConfigPanel as the store that the load, save and copy methods read and
 * write.
 */
public class HyperlinkAndSoundPanel extends ConfigPanel {
  
  public HyperlinkAndSoundPanel() {
    super();
    // Because the whole tree is built here, the field-returning accessors such as
    // getSoundFormatComboOf see non-null components once construction finishes.
    initLayout();
  }
  
  private void initLayout() {
    BorderLayout borderLayout = new BorderLayout();
    this.setLayout(borderLayout);
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    borderLayout.setVgap(5);
    this.setBackground(Color.WHITE);
    this.add(getTopPanel(), BorderLayout.NORTH);
    this.add(getCenterPanel(), BorderLayout.CENTER);
    // Registers relays for the four properties that this panel's own setters fire.
    this.addPropertyChangeListener("automaticAnimations", new AutomaticAnimationsRelay(this));
    this.addPropertyChangeListener("openLinksInNewWindow", new OpenLinksInNewWindowRelay(this));
    this.addPropertyChangeListener("useCustomizedLinks", new UseCustomizedLinksRelay(this));
    this.addPropertyChangeListener("soundFormat", new SoundFormatRelay(this));
  }
  
  private JButton getExecuteButton() {
    // Built once and then cached, so the action listener is attached only once however often the
    // getter runs; the other lazy getters work the same way.
    if (executeButton == null) {
      executeButton = new JButton();
      executeButton.setText(Messages.getString("STR_21"));
      executeButton.setToolTipText(Messages.getString("STR_45"));
      executeButton.setBackground(UiColors.PURE_WHITE);
      // Preferred size is fixed on every platform except macOS, where the component keeps its
      // default size.
      if (!PlatformUtil.isMacOs()) {
        executeButton.setPreferredSize(ButtonSizes.EXECUTE_SIZE);
      }
      executeButton.addActionListener(new ExecuteAction(this));
    }
    return executeButton;
  }
    
  /**
   * Copies the full settings of the selected file onto every element the config enumerates. Does
   * nothing if the config has no entries or no selected file. Every element must be a
   * ConversionSettings, or the cast throws.
   */
  private void applyHyperlinkSettings() {
    if (this.getConfig().getEntryCount() > 0) {
      ConversionSettings storedSettings = (ConversionSettings) this.getConfig().getSelectedFile();
      if (storedSettings != null) {
        Enumeration svEnumeration = getConfig().getElements();
        while(svEnumeration.hasMoreElements()) {
          ConversionSettings.copyFullSettings(storedSettings, (ConversionSettings)svEnumeration.nextElement());
        }
      } 
    } 
  }
  
  /**
   * This method initializes cancelButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getCancelButton() {
    // Created once; the Japanese check sets 1-pixel margins before the preferred size is applied.
    if (cancelButton == null) {
      cancelButton = new JButton();
      if (ImpResource.isJapanese() == 1)
        cancelButton.setMargin(new Insets(1, 1, 1, 1));
      cancelButton.setToolTipText(Messages.getString("STR_44"));
      cancelButton.setText(Messages.getString("STR_20"));
      cancelButton.setBackground(UiColors.PURE_WHITE);
      if (!PlatformUtil.isMacOs()) {
        cancelButton.setPreferredSize(ButtonSizes.CANCEL_SIZE);
      }
      cancelButton.addActionListener(new CancelAction(this));
    }
    return cancelButton;
  }
  
  /**
   * Needs a selected file, because storedSettings is dereferenced when the saved entry is read
   * below.
   */
  private void saveSettings() {
    ConversionSettings storedSettings = (ConversionSettings) getConfig().getSelectedFile();
    // Copies the ten fixed setting ids into the selected file one at a time.
    getConfig().copyValue(storedSettings, 110);
    getConfig().copyValue(storedSettings, 109);
    getConfig().copyValue(storedSettings, 120);
    getConfig().copyValue(storedSettings, 106);
    getConfig().copyValue(storedSettings, 104);
    getConfig().copyValue(storedSettings, 8);
    getConfig().copyValue(storedSettings, 102);
    getConfig().copyValue(storedSettings, 103);
    getConfig().copyValue(storedSettings, 105);
    getConfig().copyValue(storedSettings, 132);
    final String key = ConversionSettings.getSettingKey(15);
    // Clears the selected flag on the six stream entries whose keys are the key for setting 15
    // plus a suffix 0 to 5. For example, with key K the entries are K0 through K5.
    for (int i = 0 ; i < 6 ; ++i) {
      final String thisKey = key + i;
      // Each of the six keys must hold a string that StreamSettings.parse accepts; the entry is
      // written back only after the flag is changed.
      StreamSettings ss = StreamSettings.parse(getConfig().getConfig(thisKey));
      ss.setSelected(false);
      getConfig().putSetting(thisKey, ss.serialize());
    }
    // Runs after the loop so that the savedIndex entry replaces its cleared copy; with savedIndex
    // 3, K3 is written last. Reversing the order would leave every entry cleared.
    String bitrate = storedSettings.getContextEntry(savedIndex).serialize();
    final String lastKey = ConversionSettings.getSettingKey(15) + savedIndex;
    getConfig().putSetting(lastKey, bitrate);
    // Nothing is committed until all the writes above are done.
    getConfig().commit();
  }
  
  @Override
  public final void applySettings(ConversionSettings cs, DataHandler dh) { 
    boolean startInNewWindow = false;
    boolean useCustomizedLinks = false;
    boolean autoAnimations = false;
    int soundFormat = 16;
    if (cs != null) {
      // Initial settings exist
      startInNewWindow = ((Boolean) cs.getSetting(104)).booleanValue();
      autoAnimations = ((Boolean) cs.getSetting(106)).booleanValue();
      soundFormat = ((Integer) cs.getSetting(8)).intValue();
      useCustomizedLinks = ((Boolean) cs.getSetting(132)).booleanValue();
      
      // The sound format and wait-for-sound controls stay enabled unless setting 116 equals 2; for
      // example, 3 keeps them enabled. When cs is null their enabled state is left as it is.
      boolean isSelected = ((Integer) cs.getSetting(116)).intValue() != 2;
      ButtonSizes.setEnabledRecursively(getSoundFormatPanel(), isSelected);
      ButtonSizes.setEnabledRecursively(getWaitForSoundPanel(), isSelected);
    }
    else {
      // Initial settings do not exist, default window
      startInNewWindow = dh.lookup(ConversionSettings.getSettingKey(104)).equals("true");
      useCustomizedLinks = dh.lookup(ConversionSettings.getSettingKey(132)).equals("true");
      autoAnimations = dh.lookup(ConversionSettings.getSettingKey(106)).equals("true");
      soundFormat = Integer.parseInt(dh.lookup(ConversionSettings.getSettingKey(8)));
    }    
    
    // Mode 0 or 1 runs first to set the new-window flag, and mode 2 can then override it. For
    // example, with both flags true, mode 0 sets openLinksInNewWindow true and mode 2 then selects
    // the customize entry while keeping that flag true.
    if (startInNewWindow) {
      applyHyperlinkMode(0); // Open the link  in a new window
    }
    else {
      applyHyperlinkMode(1); // Open the link  in a current window  
    }
    
    if (useCustomizedLinks) {
      applyHyperlinkMode(2); // Customize link
    }
    // Runs after the mode calls because mode 2 always enables the button; this line also turns it
    // off whenever the combo itself is disabled.
    getEditButton().setEnabled(useCustomizedLinks && getHyperlinkCombo().isEnabled());
    
    setAutomaticAnimations(autoAnimations);
    setSoundFormat(soundFormat);
    // Each sub-panel loads itself from the same pair of arguments and receives a null cs in the
    // defaults case.
    getWaitForSoundPanel().applySettings(cs, dh);
    getTimingPanel().loadFromSettings(cs, dh);
    getJpegPanel().applySettings(cs, dh);
    getVideoPanel().applySettings(cs, dh);
  }
  
  /**
   * firePropertyChange sends nothing when the old and new values are equal, but the checkbox is
   * updated either way.
   */
  public final void setAutomaticAnimations(boolean automaticAnimations) {
    boolean oldValue = this.automaticAnimations;
    this.automaticAnimations = automaticAnimations;
    this.firePropertyChange("automaticAnimations", oldValue, this.automaticAnimations);
    getAutoAnimationsCheckBox().setSelected(this.automaticAnimations);
  }
  
  /**
   * Only stores and fires the value; no component on this panel is updated from it.
   */
  public final void setOpenLinksInNewWindow(boolean openLinksInNewWindow) {
    boolean oldValue = this.openLinksInNewWindow;
    this.openLinksInNewWindow = openLinksInNewWindow;
    this.firePropertyChange("openLinksInNewWindow", oldValue, this.openLinksInNewWindow);
  }
  
  private JPanel getTopPanel() {
    if (topPanel == null) {
      topPanel = new JPanel();
      topPanel.setLayout(new BorderLayout());
      topPanel.setBackground(Color.WHITE);
      topPanel.add(getMediaPanel(), BorderLayout.NORTH);
    } 
    return topPanel;
  }
  
  private JPanel getCenterPanel() {
    if (centerPanel == null) {
      // A one-row GridLayout gives the left and bottom panels equal widths, side by side.
      GridLayout centerPanelLayout = new GridLayout();
      centerPanel = new JPanel();
      centerPanel.setBackground(Color.white);
      centerPanel.setLayout(centerPanelLayout);
      centerPanelLayout.setRows(1);
      centerPanelLayout.setHgap(5);
      centerPanel.add(getLeftPanel(), null);
      centerPanel.add(getBottomPanel(), null);
    } 
    return centerPanel;
  }
  
  private JPanel getButtonsPanel() {
    if (buttonsPanel == null) {
      buttonsPanel = new JPanel();
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setAlignment(FlowLayout.RIGHT);
      flowLayout.setHgap(0);
      flowLayout.setVgap(0);
      buttonsPanel.setLayout(flowLayout);
      buttonsPanel.add(getExecuteButton(), null);
      buttonsPanel.add(Box.createRigidArea(new Dimension(10, 0)), null);
      buttonsPanel.add(getCancelButton(), null);
      buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
      buttonsPanel.setBackground(Color.white);
    } 
    return buttonsPanel;
  }
  
  private WaitForSoundPanel getWaitForSoundPanel() {
    if (waitForSoundPanel == null) {
      waitForSoundPanel = new WaitForSoundPanel();
      waitForSoundPanel.setBackground(Color.white);
      waitForSoundPanel.setForeground(UiColors.DARK_BLUE);
      waitForSoundPanel.addPropertyChangeListener("waitForSoundAtEndOfAnimation",
          new WaitForSoundAtEndOfAnimationRelay(this));
      waitForSoundPanel.addPropertyChangeListener("waitForSoundAtEndOfSlide", new WaitForSoundAtEndOfSlideRelay(this));
    } 
    return waitForSoundPanel;
  }
  
  private TimingSchemePanel getTimingPanel() {
    if (timingPanel == null) {
      timingPanel = new TimingSchemePanel();
      timingPanel.setBackground(Color.white);
      timingPanel.setForeground(UiColors.DARK_BLUE);
      timingPanel.addPropertyChangeListener("playAnimationsAs2000", new AnimationsAs2000Relay(this));
    } 
    return timingPanel;
  }
  
  private JpegSettingsPanel getJpegPanel() {
    if (jpegPanel == null) {
      jpegPanel = new JpegSettingsPanel();
      jpegPanel.setBackground(Color.white);
      jpegPanel.setForeground(UiColors.DARK_BLUE);
      jpegPanel.addPropertyChangeListener("alwaysRecompressJpegs", 
          new AlwaysRecompressJpegsRelay(this));
      jpegPanel.addPropertyChangeListener("jpegQuality", new JpegQualityForwarder(this));
    } 
    return jpegPanel;
  }
  
  /**
   * The keys are compared by reference with ==, so only the speed constants themselves
   * match. Any other string, including an equal copy, maps to 5.
   */
  private static int settingIndex(String s) {
    // Starts at the fallback 5 and is replaced only on an identity match. The constants come from
    // com.melrolin.ui.ConversionSettings, not from the imported class of the same name.
    int i = 5;
    if (s == com.melrolin.ui.ConversionSettings.stillMode) {
      i = 0;
    }
    else if (s == com.melrolin.ui.ConversionSettings.rate56) {
      i = 1;
    }
    else if (s == com.melrolin.ui.ConversionSettings.rate64) {
      i = 2;
    }
    else if (s == com.melrolin.ui.ConversionSettings.rate128) {
      i = 3;
    }
    else if (s == com.melrolin.ui.ConversionSettings.rate256) {
      i = 4;
    }
    return i;
  }
  
  private VideoPanel getVideoPanel() {
    if (videoPanel == null) {
      videoPanel = new VideoPanel();
      videoPanel.setBackground(Color.white);
      videoPanel.setForeground(UiColors.DARK_BLUE);
      videoPanel.addPropertyChangeListener("bitrate", new BitrateChangeListener(this));
      videoPanel.addPropertyChangeListener("frameRate", new FrameRateRelay(this));
      videoPanel.addPropertyChangeListener("encodeVideo", new EncodeVideoRelay(this));
      videoPanel.addPropertyChangeListener("networkOverhead", new NetworkOverheadRelay(this));
    } 
    return videoPanel;
  }
  
  private JPanel getMediaPanel() {
    if (mediaPanel == null) {
      mediaPanel = new JPanel();
      mediaPanel.setBackground(Color.white);
      // A one-row grid that splits the width equally between the wait-for-sound and JPEG panels.
      GridLayout mediaPanelLayout = new GridLayout();
      mediaPanel.setLayout(mediaPanelLayout);
      mediaPanelLayout.setRows(1);
      mediaPanelLayout.setHgap(5);
      mediaPanel.add(getWaitForSoundPanel(), null);
      mediaPanel.add(getJpegPanel(), null);
    } 
    return mediaPanel;
  }
  
  private JPanel getBottomPanel() {
    if (bottomPanel == null) {
      bottomPanel = new JPanel();
      bottomPanel.setLayout(new BorderLayout());
      bottomPanel.setBackground(Color.white);
      bottomPanel.add(getVideoPanel(), BorderLayout.NORTH);
      // Glue in the center absorbs any extra height, so the video panel stays at the top and the
      // buttons stay at the bottom.
      bottomPanel.add(Box.createGlue(), BorderLayout.CENTER);
      bottomPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
    } 
    return bottomPanel;
  }
  
  private JPanel getLeftPanel() {
    if (leftPanel == null) {
      leftPanel = new JPanel();
      leftPanel.setLayout(new BorderLayout());
      leftPanel.setBackground(Color.white);
      // Holds the column built by getRightPanel at its top, with the timing panel above the
      // three-row hyperlink grid.
      leftPanel.add(getRightPanel(), BorderLayout.NORTH);
    } 
    return leftPanel;
  }
  
  private JCheckBox getAutoAnimationsCheckBox() {
    if (autoAnimationsCheckBox == null) {
      autoAnimationsCheckBox = new JCheckBox();
      autoAnimationsCheckBox.setText(Messages.getString("AUTO_ANIMATIONS"));
      autoAnimationsCheckBox.setBackground(Color.white);
      autoAnimationsCheckBox.setToolTipText(Messages.getString("AUTO_ANIMATIONS_TOOL_TIP"));
      autoAnimationsCheckBox.addActionListener(new AnimationsSelectionListener(this));
    } 
    return autoAnimationsCheckBox;
  }
  
  private JPanel getHyperlinkRow() {
    if (hyperlinkRow == null) {
      GridLayout hyperlinkRowLayout = new GridLayout();
      hyperlinkRow = new JPanel();
      hyperlinkRow.setBackground(Color.white);
      hyperlinkRow.setLayout(hyperlinkRowLayout);
      // Three equal rows: the animations checkbox, the hyperlink controls and the sound format
      // selector.
      hyperlinkRowLayout.setRows(3);
      hyperlinkRow.add(getAutoAnimationsPanel(), null);
      hyperlinkRow.add(getHyperlinkBox(), null);
      hyperlinkRow.add(getSoundFormatPanel(), null);
    } 
    return hyperlinkRow;
  }
  
  private JPanel getRightPanel() {
    if (rightPanel == null) {
      rightPanel = new JPanel();
      rightPanel.setLayout(new BorderLayout());
      rightPanel.setBackground(Color.white);
      rightPanel.add(getTimingPanel(), BorderLayout.NORTH);
      rightPanel.add(getHyperlinkRow(), BorderLayout.SOUTH);
    } 
    return rightPanel;
  }
  
  private JPanel getSoundFormatPanel() {
    if (soundFormatPanel == null) {
      soundFormatPanel = new JPanel();
      BorderLayout borderLayout = new BorderLayout();
      borderLayout.setHgap(5);
      borderLayout.setVgap(0);
      soundFormatPanel.setLayout(borderLayout);
      JLabel soundFormatLabel = new JLabel();
      soundFormatLabel.setText(Messages.getLabel("SOUND_FORMAT"));
      soundFormatPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 1));
      soundFormatPanel.setBackground(Color.white);
      soundFormatPanel.add(soundFormatLabel, BorderLayout.WEST);
      soundFormatPanel.add(getSoundFormatCombo(), BorderLayout.CENTER);
    } 
    return soundFormatPanel;
  }
  
  private JComboBox getSoundFormatCombo() {
    if (soundFormatCombo == null) {
      soundFormatCombo = new JComboBox();
      if (!PlatformUtil.isMacOs()) {
        soundFormatCombo.setPreferredSize(new Dimension(80, 21));
      }
      soundFormatCombo.setBackground(UiColors.LIGHT_BLUE);
      // Each item goes to the position that soundFormatIndex gives for its bit value: 1 to 0, 8 to
      // 1 and 16 to 2. Because these positions rise in order, each insert appends, and the
      // listener is added only after all three are in place.
      soundFormatCombo.insertItemAt(Messages.getString("ENHANCED_SOUND"), 
          soundFormatIndex(1));
      soundFormatCombo.insertItemAt(Messages.getString("MU_LAW_SOUND"), 
          soundFormatIndex(8));
      soundFormatCombo.insertItemAt(Messages.getString("PCM_SOUND"), 
          soundFormatIndex(16));
      soundFormatCombo.addActionListener(new SelectedIndexListener(this));
    } 
    return soundFormatCombo;
  }
  
  /**
   * Reverses soundFormatIndex for combo positions 0 to 2; any other index, such as -1, yields 0.
   */
  private static int bitsForSoundFormat(int index) {
    int i = 0;
    switch (index) {
    case 1: {
      i = 8;
      break;
    }    
    case 0: {
      i = 1;
      break;
    }  
    case 2: {
      i = 16;
      break;
    }  
    }    
    return i;
  }
  
  /**
   * Maps bit values 1, 8 and 16 to combo positions 0, 1 and 2; any other value falls back to
   * position 0, so an unknown format selects the first item.
   */
  private static int soundFormatIndex(int i) {
    int j = 0;
    switch (i) {
    case 1: {
      j = 0;
      break;
    }  
    case 8: {
      j = 1;
      break;
    }  
    case 16: {
      j = 2;
      break;
    }  
    }   
    return j;
  }
  
  /**
   * Stores and fires the raw bit value rather than the combo position. For example, 16 is stored
   * and then position 2 is selected. The selection can reach the combo's SelectedIndexListener.
   */
  public final void setSoundFormat(int i) {
    int j = soundFormat;
    soundFormat = i;
    firePropertyChange("soundFormat", j, soundFormat);
    int index = soundFormatIndex(soundFormat);
    getSoundFormatCombo().setSelectedIndex(index);
  }
  
  private JPanel getAutoAnimationsPanel() {
    if (autoAnimationsPanel == null) {
      autoAnimationsPanel = new JPanel();
      autoAnimationsPanel.setBackground(Color.white);
      FlowLayout flowLayout = new FlowLayout();
      autoAnimationsPanel.setLayout(flowLayout);
      flowLayout.setAlignment(FlowLayout.LEFT);
      flowLayout.setHgap(0);
      flowLayout.setVgap(0);
      autoAnimationsPanel.add(getAutoAnimationsCheckBox(), null);
    } 
    return autoAnimationsPanel;
  }
  
  private Component getHyperlinkBox() {
    if (hyperlinkBox == null) {
      hyperlinkBox = new Box(BoxLayout.X_AXIS);
      hyperlinkBox.setBackground(Color.WHITE);
      JLabel hyperlinksLabel = new JLabel(Messages.getString("HYPERLINKS_COMBO_BOX_LABEL"));
      hyperlinksLabel.setBackground(Color.WHITE);
      hyperlinkBox.add(hyperlinksLabel);
      hyperlinkBox.add(Box.createRigidArea(new Dimension(5, 0)));
      // Two 5-pixel struts in a row give a 10-pixel gap between the label and the combo.
      hyperlinkBox.add(Box.createRigidArea(new Dimension(5, 0)));
      hyperlinkBox.add(getHyperlinkCombo());
      hyperlinkBox.add(Box.createRigidArea(new Dimension(5, 0)));
      hyperlinkBox.add(getEditButton());
      hyperlinkBox.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 1));
    }
    return hyperlinkBox;
  }
  
  private JButton getEditButton() {
    if (editButton == null) {
      editButton = new JButton(Messages.getString("EDIT_BUTTON_LABEL"));
      editButton.setBackground(UiColors.PURE_WHITE);
      // Starts enabled only when the combo already shows the customize entry at position 2.
      editButton.setEnabled(getHyperlinkCombo().getSelectedIndex() == 2);
      editButton.addActionListener(new NewViewAction(this));
      editButton.setToolTipText(Messages.getString("CUSTOMIZE_BUTTON_TOOLTIP"));
    }
    return editButton;
  }
  

  /**
   * Like setOpenLinksInNewWindow, this only stores and fires the value; the caller keeps the edit
   * button and combo in step.
   */
  public final void setUseCustomizedLinks(boolean useCustomizedLinks) {
    boolean oldValue = this.useCustomizedLinks;
    this.useCustomizedLinks = useCustomizedLinks;
    this.firePropertyChange("useCustomizedLinks", oldValue, this.useCustomizedLinks);  
  }
  
  private JComboBox getHyperlinkCombo() {
    if (hyperlinkCombo == null) {
      hyperlinkCombo = new JComboBox();
      // Unlike the sound format combo, this size is set on every platform.
      hyperlinkCombo.setPreferredSize(new Dimension(80, 21));
      hyperlinkCombo.setBackground(UiColors.LIGHT_BLUE);
      hyperlinkCombo.insertItemAt(Messages.getString("COMBO_OPEN_IN_NEW_WINDOW"), hyperlinkModeIndex(0));
      hyperlinkCombo.insertItemAt(Messages.getString("COMBO_OPEN_IN_CURRENT_WINDOW"), hyperlinkModeIndex(1));
      hyperlinkCombo.insertItemAt(Messages.getString("COMBO_CUSTOMIZE_LINK"), hyperlinkModeIndex(2));
      hyperlinkCombo.setToolTipText(Messages.getString("HYPERLINK_SETTING"));
      hyperlinkCombo.addActionListener(new HyperlinkModeComboListener(this));
    }
    return hyperlinkCombo;
  }
  
  /**
   * The mode is used directly as the combo position, which hyperlinkModeIndex maps to itself. Mode
   * 2 leaves openLinksInNewWindow unchanged, any other value does nothing, and the combo is
   * selected only after the flags have been fired.
   */
  private void applyHyperlinkMode(int mode) {
    switch(mode) {
    case 0:
      getEditButton().setEnabled(false);
      setOpenLinksInNewWindow(true);
      setUseCustomizedLinks(false);
      getHyperlinkCombo().setSelectedIndex(mode);
      break;
    case 1:  
      getEditButton().setEnabled(false);
      setOpenLinksInNewWindow(false);
      setUseCustomizedLinks(false);
      getHyperlinkCombo().setSelectedIndex(mode);
      break;
    case 2: 
      getEditButton().setEnabled(true);
      setUseCustomizedLinks(true);
      getHyperlinkCombo().setSelectedIndex(mode);
      break;
    }
  }
  
  /**
   * Returns 0, 1 and 2 unchanged; any other value maps to position 0.
   */
  private static int hyperlinkModeIndex(int i) {
    int j = 0;
    switch (i) {
    case 0: {
      j = 0;
      break;
    }
    case 1: {
      j = 1;
      break;
    }
    case 2: {
      j = 2;
      break;
    }
    }
    return j;
  }  
  
  // Accessors used by the panel's listeners.
  static final void applyHyperlinkSettingsOf(HyperlinkAndSoundPanel panel) {
    panel.applyHyperlinkSettings();
  }
  
  static final void saveSettingsOf(HyperlinkAndSoundPanel panel) {
    panel.saveSettings();
  }
  
  static final int getSavedIndexOf(HyperlinkAndSoundPanel panel) {
    return panel.savedIndex;
  }
  
  /**
   * Returns the value it stores, so a caller can assign and use it in one expression.
   */
  static final int setSavedIndexOf(HyperlinkAndSoundPanel panel, int savedIndex) {
    panel.savedIndex = savedIndex;
    return savedIndex;
  }
  
  static final int getSettingIndex(String s) {
    return settingIndex(s);
  }
  
  static final JCheckBox getAutoAnimationsCheckBoxOf(HyperlinkAndSoundPanel panel) {
    return panel.autoAnimationsCheckBox;
  }
  
  static final JComboBox getSoundFormatComboOf(HyperlinkAndSoundPanel panel) {
    return panel.soundFormatCombo;
  }
  
  static final int getBitsForSoundFormat(int index) {
    return bitsForSoundFormat(index);
  }
  
  static final JComboBox getHyperlinkComboOf(HyperlinkAndSoundPanel panel) {
    return panel.hyperlinkCombo;
  }
  
  static final int getHyperlinkModeIndex(int i) {
    return hyperlinkModeIndex(i);
  }
  
  static final void applyHyperlinkModeOf(HyperlinkAndSoundPanel panel, int mode) {
    panel.applyHyperlinkMode(mode);
  }
  
  /**
   * Each component field stays null until its getter first runs.
   */
  private JPanel topPanel = null;
  private JPanel centerPanel = null;
  private JPanel buttonsPanel = null;
  private WaitForSoundPanel waitForSoundPanel = null;
  private TimingSchemePanel timingPanel = null;
  private JpegSettingsPanel jpegPanel = null;
  private VideoPanel videoPanel = null;
  private JPanel mediaPanel = null;
  private JPanel bottomPanel = null;
  private JPanel leftPanel = null;
  private JPanel rightPanel = null;
  private JCheckBox autoAnimationsCheckBox = null;
  private JPanel hyperlinkRow = null;
  private JPanel autoAnimationsPanel = null;
  private JPanel soundFormatPanel = null;
  private JComboBox soundFormatCombo = null;
  private JComboBox hyperlinkCombo;
  private Box hyperlinkBox;
  private JButton editButton;
  private JPanel spacerPanel = null;
  private JButton executeButton = null;
  private JButton cancelButton = null;
  
  /**
   * Values held before applySettings runs. Because equal values fire nothing, applying true for
   * automatic animations at first produces no event.
   */
  private boolean automaticAnimations = true;
  private boolean openLinksInNewWindow = true;
  private boolean useCustomizedLinks = true;
  private int soundFormat = 8;
  
  /**
   * Suffix, 0 to 5 in saveSettings, of the stream entry written back after the six are cleared;
   * changed through setSavedIndexOf.
   */
  private int savedIndex = 0;
}
