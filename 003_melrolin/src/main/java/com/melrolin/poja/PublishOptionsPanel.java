/*
 * A Swing settings page with a save location panel at the top, a scrolling column of publishing
 * check boxes and a hyperlink row in the middle, and a two-button bar at the bottom. applySettings
 * fills the controls either from a ConversionSettings object or, when that is null, from string
 * lookups in a DataHandler. Each control gets its own listener class built with this panel, and
 * those listeners call back through the static accessors at the end. Through them they write
 * single options into the FileListPanel config, commit the selected entry's settings, or copy them
 * to other entries. Writes are skipped until setConfig has supplied a config.
 */
package com.melrolin.poja;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ConfigPanel;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.UiColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * A class to paint the page of options for specifying the publishing HTML generation and navigation button creation behavior
 */

public class PublishOptionsPanel extends ConfigPanel {

   private static final Color BACKGROUND = Color.WHITE;

   private JCheckBox exportHtmlCheck;
   private JCheckBox exportTextCheck;
   private JCheckBox autoAnimationsCheck;
   private JCheckBox newWindowCheck;
   private JCheckBox waitSoundAnimCheck;
   private JCheckBox waitSoundSlideCheck;
   /**
    * The constructor creates this through getSaveLocationPanel, so applySettings and setAllEnabled
    * can use the field directly.
    */
   private SaveLocationPanel saveLocationPanel = null;
   private JButton primaryButton;
   private JButton secondaryButton;
   private JCheckBox pauseCheck;
   private JCheckBox muteCheck;
   private JCheckBox firstSlideCheck;
   private JCheckBox previousSlideCheck;
   private JCheckBox nextSlideCheck;
   private JCheckBox slideNumbersCheck;
   private JCheckBox convertVideoCheck;
   private JCheckBox zipCheck;
   /**
    * This is built when the field is initialised and is enabled or disabled together with the
    * playback check boxes.
    */
   private JLabel includeControlsLabel = new JLabel("Include playback controls:");
   private JPanel hyperlinkPanel;
   private JComboBox hyperlinkCombo;
   private JButton editButton;
   private JCheckBox copyLinkedCheck;

   public PublishOptionsPanel() {
      // Create the options
      initExportHtmlCheck();
      initExportTextCheck();
      initAutoAnimationsCheck();
      initNewWindowCheck();
      initWaitSoundAnimCheck();
      initWaitSoundSlideCheck();
      initPauseCheck();
      initMuteCheck();
      initFirstSlideCheck();
      initPreviousSlideCheck();
      initNextSlideCheck();
      initSlideNumbersCheck();
      initConvertVideoCheck();
      initZipCheck();
      initCopyLinkedCheck();
      
      JPanel optionsPanel = buildOptionsPanel();
      JScrollPane scrollPane = new JScrollPane(optionsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // A zero-width matte border replaces the scroll pane's default border, so no frame is drawn.
      scrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, Color.GRAY));
      // A step of 16 pixels per wheel or arrow step makes scrolling through the column of rows
      // move at a usable speed.
      scrollPane.getVerticalScrollBar().setUnitIncrement(16);
      // Layout
      setLayout(new BorderLayout());
      add(getSaveLocationPanel(), BorderLayout.NORTH);
      JPanel centerPanel = new JPanel();
      centerPanel.setLayout(new BorderLayout());
      centerPanel.add(scrollPane, BorderLayout.CENTER);
      centerPanel.add(buildButtonBar(), BorderLayout.SOUTH);
      add(centerPanel, BorderLayout.CENTER);
   }

   private SaveLocationPanel getSaveLocationPanel() {
      if(saveLocationPanel == null) {
         saveLocationPanel = new SaveLocationPanel();
      }
      return saveLocationPanel;
   }

   private JPanel buildOptionsPanel() {
      JPanel optionsPanel = new JPanel();
      optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.PAGE_AXIS));
      // The playback sub-panel is added without a trailing spacer because its own empty border
      // already supplies 5 pixels above and below.
      addRow(optionsPanel, includeControlsLabel, true);
      optionsPanel.add(buildSubOptionsPanel());
      addRow(optionsPanel, waitSoundAnimCheck, true);
      addRow(optionsPanel, waitSoundSlideCheck, true);
      addRow(optionsPanel, autoAnimationsCheck, true);
      addRow(optionsPanel, exportHtmlCheck, true);
      addRow(optionsPanel, exportTextCheck, true);
      addRow(optionsPanel, zipCheck, true);
      addRow(optionsPanel, convertVideoCheck, true);
      addRow(optionsPanel, copyLinkedCheck, true);
      // The hyperlink row is last, so no spacer follows it.
      addRow(optionsPanel, buildHyperlinkPanel(), false);
      optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      optionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      return optionsPanel;

   }

   private JPanel buildSubOptionsPanel() {
      JPanel subPanel = new JPanel();
      subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.PAGE_AXIS));
      addRow(subPanel, pauseCheck, true);
      addRow(subPanel, muteCheck, true);
      addRow(subPanel, firstSlideCheck, true);
      addRow(subPanel, previousSlideCheck, true);
      addRow(subPanel, slideNumbersCheck, true);
      addRow(subPanel, nextSlideCheck, true);
      subPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      // The 20-pixel left inset indents the playback controls under their label.
      subPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 5));
      return subPanel;
   }

   @Override
   public final void applySettings(ConversionSettings settings, DataHandler context) {
      boolean exportTxt;
      boolean exportHtml;
      boolean autoAnimations;
      boolean newWindow;
      boolean waitAnimSound;
      boolean waitSlideSound;
      boolean pauseCb;
      boolean muteCb;
      boolean firstCb;
      boolean prevCb;
      boolean nextCb;
      boolean numbersCb;
      boolean zipCb;
      boolean convertVideoCb;
      boolean editEnabled;
      boolean copyLinked;
      int linkMode = 0;

      // On this path every id must hold a Boolean. A missing value fails when unboxed, and a value
      // of another type fails the cast.
      if (settings != null) {
         exportTxt = ((Boolean) settings.getSetting(114)).booleanValue();
         exportHtml = ((Boolean) settings.getSetting(113)).booleanValue();
         autoAnimations = ((Boolean) settings.getSetting(106)).booleanValue();
         newWindow = ((Boolean) settings.getSetting(104)).booleanValue();
         waitAnimSound = ((Boolean) settings.getSetting(110)).booleanValue();
         waitSlideSound = ((Boolean) settings.getSetting(109)).booleanValue();
         pauseCb = ((Boolean) settings.getSetting(144)).booleanValue();
         muteCb = ((Boolean) settings.getSetting(145)).booleanValue();
         firstCb = ((Boolean) settings.getSetting(146)).booleanValue();
         prevCb = ((Boolean) settings.getSetting(147)).booleanValue();
         nextCb = ((Boolean) settings.getSetting(148)).booleanValue();
         numbersCb = ((Boolean) settings.getSetting(149)).booleanValue();
         zipCb = ((Boolean) settings.getSetting(30)).booleanValue();
         convertVideoCb = ((Boolean) settings.getSetting(151)).booleanValue();
         editEnabled = ((Boolean) settings.getSetting(132)).booleanValue();
         copyLinked = ((Boolean) settings.getSetting(152)).booleanValue();
      }
      else {
         context.lookup(ConversionSettings.getSettingKey(107));
         // Here a flag is true only when the stored text is exactly "true", so "TRUE" or "1" reads
         // as false. A null lookup result throws on equals.
         exportTxt = context.lookup(ConversionSettings.getSettingKey(114)).equals("true");
         exportHtml = context.lookup(ConversionSettings.getSettingKey(113)).equals("true");
         autoAnimations = context.lookup(ConversionSettings.getSettingKey(106)).equals("true");
         newWindow = context.lookup(ConversionSettings.getSettingKey(104)).equals("true");
         waitAnimSound = context.lookup(ConversionSettings.getSettingKey(110)).equals("true");
          waitSlideSound = context.lookup(ConversionSettings.getSettingKey(109)).equals("true");
          pauseCb = context.lookup(ConversionSettings.getSettingKey(144)).equals("true");
          muteCb = context.lookup(ConversionSettings.getSettingKey(145)).equals("true");
          firstCb = context.lookup(ConversionSettings.getSettingKey(146)).equals("true");
          prevCb = context.lookup(ConversionSettings.getSettingKey(147)).equals("true");
          nextCb = context.lookup(ConversionSettings.getSettingKey(148)).equals("true");
          numbersCb = context.lookup(ConversionSettings.getSettingKey(149)).equals("true");
          zipCb = context.lookup(ConversionSettings.getSettingKey(30)).equals("true");
          convertVideoCb = context.lookup(ConversionSettings.getSettingKey(151)).equals("true");
          editEnabled = context.lookup(ConversionSettings.getSettingKey(132)).equals("true");
          copyLinked = context.lookup(ConversionSettings.getSettingKey(152)).equals("true");
      }
      // setSelected does not fire ActionEvents, so filling the check boxes does not call their
      // listeners or write back to the config.
      exportTextCheck.setSelected(exportTxt);
      exportHtmlCheck.setSelected(exportHtml);
      autoAnimationsCheck.setSelected(autoAnimations);
      newWindowCheck.setSelected(newWindow);
      waitSoundAnimCheck.setSelected(waitAnimSound);
      waitSoundSlideCheck.setSelected(waitSlideSound);
      pauseCheck.setSelected(pauseCb);
      muteCheck.setSelected(muteCb);
      firstSlideCheck.setSelected(firstCb);
      previousSlideCheck.setSelected(prevCb);
      nextSlideCheck.setSelected(nextCb);
      slideNumbersCheck.setSelected(numbersCb);
      zipCheck.setSelected(zipCb);
      convertVideoCheck.setSelected(convertVideoCb);
      copyLinkedCheck.setSelected(copyLinked);
      // A true new-window flag selects mode 0 and a false one selects mode 1.
      if(newWindow)
         linkMode = 0;
      else
         linkMode = 1;
      // applyLinkMode also writes to the config and clears the edit setting for modes 0 and 1, so
      // mode 2 is re-applied afterwards when editing was on. For example, with newWindow false and
      // editEnabled true, index 1 is selected and 104=false and 132=false are written. Then index
      // 2 is selected and 132=true is written again.
      applyLinkMode(linkMode);
      if(editEnabled)
         applyLinkMode(2);
      // The edit button stays off when the combo is disabled, even though mode 2 has just enabled
      // it.
      getEditButton().setEnabled(editEnabled && getHyperlinkCombo().isEnabled());
      // The save location panel is filled from the same source, a settings object or the
      // DataHandler.
      saveLocationPanel.applySettings(settings, context);
   }

   /**
    * Each spaced row is followed by a fixed gap of 5 pixels in the vertical BoxLayout.
    */
   private void addRow(JPanel panel, JComponent comp, boolean addSpace) {
      panel.add(comp);
      if(addSpace)
         panel.add(Box.createRigidArea(new Dimension(0, 5)));
   }

   /**
    * This does nothing while no config is assigned. Otherwise the flag is boxed and stored under
    * the given id.
    */
   private void setBooleanSetting(int setting, boolean value) {
      FileListPanel cfg = getConfig();
      if(cfg != null)
         cfg.setOption(setting, Boolean.valueOf(value));
   }

   private void initPauseCheck() {
      pauseCheck = new JCheckBox("Pause/play button");
      // The listener keeps this panel and reaches back through the static accessors below.
      pauseCheck.addActionListener(new CheckBoxToggleListener(this));
   }

   private void initMuteCheck() {
      muteCheck = new JCheckBox("Mute button");
      muteCheck.addActionListener(new MuteButtonListener(this));
   }

   private void initFirstSlideCheck() {
      firstSlideCheck = new JCheckBox("First slide button");
      firstSlideCheck.addActionListener(new FirstSlideListener(this));
   }

   private void initPreviousSlideCheck() {
      previousSlideCheck = new JCheckBox("Previous slide button");
      previousSlideCheck.addActionListener(new PreviousSlideListener(this));
   }

   private void initNextSlideCheck() {
      nextSlideCheck = new JCheckBox("Next slide button");
      nextSlideCheck.addActionListener(new NextSlideListener(this));
   }

   private void initSlideNumbersCheck() {
      slideNumbersCheck = new JCheckBox("Slide numbers");
      slideNumbersCheck.addActionListener(new PathToggleListener(this));
   }

   private void initConvertVideoCheck() {
      convertVideoCheck = new JCheckBox("Convert video to Theora for Firefox (.ogv for Mozilla mode)");
      convertVideoCheck.addActionListener(new CheckboxListener(this));
   }

   private void initZipCheck() {
      zipCheck = new JCheckBox("Generate zip package");
      zipCheck.addActionListener(new ZipPackageListener(this));
   }

   private void initExportHtmlCheck() {
      exportHtmlCheck = new JCheckBox("Export notes to an HTML file");
      exportHtmlCheck.addActionListener(new HtmlNotesListener(this));
   }

   private void initExportTextCheck() {
      exportTextCheck = new JCheckBox("Export notes to a text file");
      exportTextCheck.addActionListener(new CheckBoxActionListener(this));
   }

   private void initAutoAnimationsCheck() {
      autoAnimationsCheck = new JCheckBox("Make all animations automatic");
      autoAnimationsCheck.addActionListener(new SelectionActionListener(this));
   }

   private void initNewWindowCheck() {
      newWindowCheck = new JCheckBox("Open each hyperlink in a new window");
      newWindowCheck.addActionListener(new NewWindowListener(this));
   }

   private void initWaitSoundAnimCheck() {
      waitSoundAnimCheck = new JCheckBox("Wait for sound at end of animation");
      waitSoundAnimCheck.addActionListener(new WaitAnimationListener(this));
   }

   private void initWaitSoundSlideCheck() {
      waitSoundSlideCheck = new JCheckBox("Wait for sound at end of slide");
      waitSoundSlideCheck.addActionListener(new SelectionListener(this));
   }

   private void initCopyLinkedCheck() {
      copyLinkedCheck = new JCheckBox("Copy linked files to output folder");
      copyLinkedCheck.addActionListener(new ToggleListener(this));
   }

   /**
    * The same FileListPanel becomes the save location panel's model, so both parts of the page
    * write into one config.
    */
   @Override
   public final void setConfig(FileListPanel ds) {
      super.setConfig(ds);
      getSaveLocationPanel().setModel(ds);
   }

   public final void setAllEnabled(boolean newState) {
      includeControlsLabel.setEnabled(newState);
      pauseCheck.setEnabled(newState);
      muteCheck.setEnabled(newState);
      firstSlideCheck.setEnabled(newState);
      previousSlideCheck.setEnabled(newState);
      nextSlideCheck.setEnabled(newState);
      slideNumbersCheck.setEnabled(newState);
      exportTextCheck.setEnabled(newState);
      exportHtmlCheck.setEnabled(newState);
      autoAnimationsCheck.setEnabled(newState);
      newWindowCheck.setEnabled(newState);
      waitSoundAnimCheck.setEnabled(newState);
      waitSoundSlideCheck.setEnabled(newState);
      zipCheck.setEnabled(newState);
      convertVideoCheck.setEnabled(newState);
      copyLinkedCheck.setEnabled(newState);
      saveLocationPanel.setEnabledRecursive(newState);
      // The hyperlink label, spacers, combo and edit button are switched through the hyperlink
      // panel's children rather than one by one.
      setHyperlinkChildrenEnabled(newState);
   }

   private JButton getPrimaryButton() {
      if(primaryButton == null) {
         primaryButton = new JButton();
         // isJapanese reports an int, and a value of 1 narrows the margins to 1 pixel.
         if (ImpResource.isJapanese() == 1) {
            primaryButton.setMargin(new Insets(1, 1, 1, 1));
         }
         primaryButton.setText(Messages.getString("STR_20"));
         primaryButton.setToolTipText(Messages.getString("STR_44"));
         // On macOS the look and feel sizes the button; elsewhere it gets the fixed primary size.
         if(!PlatformUtil.isMacOs())
            primaryButton.setPreferredSize(ButtonSizes.PRIMARY_SIZE);
         primaryButton.addActionListener(new ActionForwarder(this));
      }
      return primaryButton;
   }

   private void storeSettings() {
      // Persist each setting id of the current settings to the configuration
      ConversionSettings settings = (ConversionSettings) getConfig().getSelectedFile();
      getConfig().copyValue(settings, 116);
      getConfig().copyValue(settings, 117);
      getConfig().copyValue(settings, 0);
      getConfig().copyValue(settings, 129);
      getConfig().copyValue(settings, 134);
      getConfig().copyValue(settings, 133);
      getConfig().copyValue(settings, 107);
      // The color settings are not copied raw. A color array and a single color are first turned
      // into strings by ConversionSettings and then put under their keys.
      String value = ConversionSettings.formatColors((Color[]) settings.getSetting(108));
      String key = ConversionSettings.getSettingKey(108);
      getConfig().putSetting(key, value);
      value = ConversionSettings.formatColor((Color) settings.getSetting(115));
      key = ConversionSettings.getSettingKey(115);
      getConfig().putSetting(key, value);
      getConfig().copyValue(settings, 110);
      getConfig().copyValue(settings, 109);
      getConfig().copyValue(settings, 120);
      getConfig().copyValue(settings, 106);
      getConfig().copyValue(settings, 104);
      getConfig().copyValue(settings, 8);
      getConfig().copyValue(settings, 102);
      getConfig().copyValue(settings, 103);
      getConfig().copyValue(settings, 105);
      getConfig().copyValue(settings, 132);
      getConfig().copyValue(settings, 6);
      getConfig().copyValue(settings, 118);
      getConfig().copyValue(settings, 30);
      getConfig().copyValue(settings, 130);
      getConfig().copyValue(settings, 29);
      getConfig().copyValue(settings, 119);
      getConfig().copyValue(settings, 113);
      getConfig().copyValue(settings, 114);
      getConfig().copyValue(settings, 111);
      getConfig().copyValue(settings, 112);
      getConfig().copyValue(settings, 144);
      getConfig().copyValue(settings, 145);
      getConfig().copyValue(settings, 146);
      getConfig().copyValue(settings, 147);
      getConfig().copyValue(settings, 148);
      getConfig().copyValue(settings, 149);
      getConfig().copyValue(settings, 150);
      getConfig().copyValue(settings, 151);
      getConfig().copyValue(settings, 152);
      // The commit comes after every value has been put, so all the ids above reach the stored
      // configuration together.
      getConfig().commit();
   }

   private JButton getSecondaryButton() {
      if(secondaryButton == null) {
         secondaryButton = new JButton();
         secondaryButton.setText(Messages.getString("STR_21"));
         secondaryButton.setToolTipText(Messages.getString("STR_45"));
         if(!PlatformUtil.isMacOs())
            secondaryButton.setPreferredSize(ButtonSizes.SECONDARY_SIZE);
         // The minimum size is set on every platform, including macOS, so the button does not
         // shrink below the secondary size.
         secondaryButton.setMinimumSize(ButtonSizes.SECONDARY_SIZE);
         secondaryButton.addActionListener(new OwnerActionListener(this));
      }
      return secondaryButton;
   }

   private void copyEntrySettings() {
      // Nothing is copied when the config has no entries or no selected entry.
      if(getConfig().getEntryCount() > 0) {
         ConversionSettings settings = (ConversionSettings) getConfig().getSelectedFile();
         if(settings != null) {
            FileListPanel cfg = getConfig();
            // A ConvertPanel copies only to entries whose isInitial is true, using each entry's
            // source settings. Any other config copies to every element that is a
            // ConversionSettings.
            if(cfg instanceof ConvertPanel) {
               ConvertPanel cvt = (ConvertPanel) cfg;
               for(Enumeration en = cvt.getFileEnumeration(); en.hasMoreElements();) {
                  ComponentEntry ve = (ComponentEntry) en.nextElement();
                  if(ve.isInitial()) {
                     copyAllSettings(settings, ve.getSource());
                  }
               }
            }
            else {
               for(Enumeration en = getConfig().getElements(); en.hasMoreElements();) {
                  Object obj = en.nextElement();
                  if(obj instanceof ConversionSettings) {
                     copyAllSettings(settings, (ConversionSettings) obj);
                  }
               }
            }
         }
      }
   }

   /**
    * Four group copies run first, then two ids are copied individually, all from source to
    * destination.
    */
   private void copyAllSettings(ConversionSettings srcSettings, ConversionSettings dstSettings) {
      ConversionSettings.copyBasicSettings(srcSettings, dstSettings);
      ConversionSettings.copyFullSettings(srcSettings, dstSettings);
      ConversionSettings.copyPresentationSettings(srcSettings, dstSettings);
      ConversionSettings.copyNavigationButtons(srcSettings, dstSettings);
      ConversionSettings.copySetting(151, srcSettings, dstSettings);
      ConversionSettings.copySetting(152, srcSettings, dstSettings);
   }

   /**
    * The flow panel sits at the east edge of a BorderLayout, so the buttons hug the right side.
    * The secondary button is added first, so the primary one ends up rightmost.
    */
   private JPanel buildButtonBar() {
      JPanel leftPanel = new JPanel();
      JPanel rightPanel = new JPanel();
      FlowLayout fl = new FlowLayout();
      fl.setHgap(9);
      rightPanel.setLayout(fl);
      rightPanel.add(getSecondaryButton());
      JButton btn = getPrimaryButton();
      btn.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
      rightPanel.add(btn);

      rightPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      leftPanel.setLayout(new BorderLayout());
      leftPanel.add(rightPanel, BorderLayout.EAST);
      // A 1-pixel gray top line separates the button bar from the scrolling options.
      leftPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY), BorderFactory.createEmptyBorder(0, 4, 0, 0)));
      return leftPanel;
   }

   /**
    * This is built once and cached, because setHyperlinkChildrenEnabled reads the hyperlinkPanel
    * field directly.
    */
   private JPanel buildHyperlinkPanel() {
      if(hyperlinkPanel == null) {
         hyperlinkPanel = new JPanel();
         hyperlinkPanel.setLayout(new BoxLayout(hyperlinkPanel, BoxLayout.X_AXIS));
         hyperlinkPanel.setBackground(Color.WHITE);
         JLabel lbl = new JLabel("Open hyperlinks in: ");
         lbl.setBackground(Color.WHITE);
         hyperlinkPanel.add(lbl);
         // Two rigid areas of 5 pixels each leave a 10-pixel gap between the label and the combo.
         hyperlinkPanel.add(Box.createRigidArea(new Dimension(5, 0)));
         hyperlinkPanel.add(Box.createRigidArea(new Dimension(5, 0)));
         hyperlinkPanel.add(getHyperlinkCombo());
         hyperlinkPanel.add(Box.createRigidArea(new Dimension(5, 0)));
         hyperlinkPanel.add(getEditButton());
         hyperlinkPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 1));
         hyperlinkPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
         // The maximum size keeps the vertical BoxLayout from stretching this row across the page.
         hyperlinkPanel.setMaximumSize(new Dimension(300, 24));
      }
      return hyperlinkPanel;
   }

   private JComboBox getHyperlinkCombo() {
      if(hyperlinkCombo == null) {
         hyperlinkCombo = new JComboBox();
         hyperlinkCombo.setPreferredSize(new Dimension(80, 21));
         hyperlinkCombo.setBackground(UiColors.LIGHT_BLUE);
         // Items are inserted at comboIndex of their mode, so item positions 0, 1 and 2 equal
         // modes 0, 1 and 2. The insertion order matters because insertItemAt needs an index no
         // larger than the current size.
         hyperlinkCombo.insertItemAt(Messages.getString("COMBO_OPEN_IN_NEW_WINDOW"), comboIndex(0));
         hyperlinkCombo.insertItemAt(Messages.getString("COMBO_OPEN_IN_CURRENT_WINDOW"), comboIndex(1));
         hyperlinkCombo.insertItemAt(Messages.getString("COMBO_CUSTOMIZE_LINK"), comboIndex(2));
         hyperlinkCombo.addActionListener(new OwnerIndexListener(this));
      }
      return hyperlinkCombo;
   }

   /**
    * Modes 0, 1 and 2 map to the same index, and any other value maps to 0.
    */
   private static int comboIndex(int mode) {
      int index = 0;
      switch (mode) {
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
    * Modes 0 and 1 disable the edit button, write the new-window flag and clear the edit flag.
    * Mode 2 enables editing but leaves the new-window flag as it was, and any other value changes
    * nothing. For example, mode 1 writes 104=false and 132=false and then selects combo index 1.
    */
   private void applyLinkMode(int mode) {
      switch (mode) {
            case 0:
               getEditButton().setEnabled(false);
               setNewWindowSetting(true);
               setEditSetting(false);
               getHyperlinkCombo().setSelectedIndex(mode);
               break;
            case 1:
               getEditButton().setEnabled(false);
               setNewWindowSetting(false);
               setEditSetting(false);
               getHyperlinkCombo().setSelectedIndex(mode);
               break;
            case 2:
               getEditButton().setEnabled(true);
               setEditSetting(true);
               getHyperlinkCombo().setSelectedIndex(mode);
               break;
      }
   }

   private JButton getEditButton() {
      if(editButton == null) {
         editButton = new JButton(Messages.getString("EDIT_BUTTON_LABEL"));
         editButton.setBackground(UiColors.PURE_WHITE);
         // The combo is created here if needed, and the button starts enabled only when the
         // customise item at index 2 is selected.
         editButton.setEnabled(getHyperlinkCombo().getSelectedIndex() == 2);
         editButton.addActionListener(new ViewerActionListener(this));
      }
      return editButton;
   }

   public final void setEditSetting(boolean allowEdits) {
      setBooleanSetting(132, allowEdits);
   }

   public final void setNewWindowSetting(boolean newWindow) {
      setBooleanSetting(104, newWindow);
   }

   public final void setHyperlinkChildrenEnabled(boolean newState) {
      // This needs hyperlinkPanel to exist; the constructor builds it through buildOptionsPanel.
      Component[] children = hyperlinkPanel.getComponents();
      for(int ii = 0; ii < children.length; ii++)
         children[ii].setEnabled(newState);
   }

   // Accessors used by the listener classes

   static final void handleClick(PublishOptionsPanel panel) {
      // Saves every listed setting id of the selected entry into the config and commits it.
      panel.storeSettings();
   }

   static final void setOption(PublishOptionsPanel panel, int setting, boolean value) {
      panel.setBooleanSetting(setting, value);
   }

   static final FileListPanel getOwner(PublishOptionsPanel panel) {
      return panel.getConfig();
   }

   static final JCheckBox getCheckBox(PublishOptionsPanel panel) {
      return panel.pauseCheck;
   }

   static final void notifyOwner(PublishOptionsPanel panel) {
      // Copies the selected entry's settings to the other entries.
      panel.copyEntrySettings();
   }

   static final JComboBox getComboBox(PublishOptionsPanel panel) {
      return panel.getHyperlinkCombo();
   }

   static final int toOptionIndex(int comboIndex) {
      // This uses the same mapping as comboIndex, so 0 to 2 pass through and any other value
      // becomes 0.
      return comboIndex(comboIndex);
   }

   static final void setOptionIndex(PublishOptionsPanel panel, int mode) {
      // The mode goes through applyLinkMode, which selects the combo item and writes the related
      // flags.
      panel.applyLinkMode(mode);
   }
}
