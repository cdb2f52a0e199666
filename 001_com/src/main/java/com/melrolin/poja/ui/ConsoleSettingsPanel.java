/*
 * Builds a settings panel whose child panels are each created on first access and cached, and laid
 * out once in the constructor. loadSettings fills the loading color and every child either from a
 * selected PresentationItem or, when none is given, from a Store. Property changes from the
 * children and from this panel are passed on through small listener objects. The apply button
 * copies the selected item's settings onto every item in the model, and saveSettings writes a
 * fixed set of attributes plus two string-encoded colors before persisting the model.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.FileListPanelV4;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ColorButton2;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.Store;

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
 * Settings panel for the playback console, the loading color
 * and the output file format.
 *
 */
public class ConsoleSettingsPanel extends ModelPanel {
  private static final long serialVersionUID = -6682819226025434981L;
  /**
   * Null until loadSettings or setLoadingColor runs; each change fires a "loadingColor" property
   * change.
   */
  private Color loadingColor = null;

  private PlaybackConsolePanel playbackConsolePanel = null;
  private JPanel rightPanel = null;
  private ColorButton2 loadColorButton = null;
  private JButton applyColorsButton = null;
  private JButton settingsButton = null;
  private JPanel buttonPanel = null;
  private JPanel loadColorPanel = null;
  private JPanel consolePanel = null;
  private JPanel mainPanel = null;
  private SaveLocationPanel colorsEditor = null;
  private FileFormatPanel fileFormatPanel = null;
  private JPanel fileFormatRow = null;

  public ConsoleSettingsPanel() {
    super();
    // The whole component tree is built here, so every lazy getter has already created its
    // component once construction ends.
    initialize();
  }

  /**
   * This method initializes this
   *
   */
  private void initialize() {
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.setBackground(Color.white);
    this.setSize(new Dimension(537, 306));
    this.add(getMainPanel(), java.awt.BorderLayout.CENTER);

    // getColorsEditor reads this.getModel() at this point; any model set later reaches the editor
    // through setModel below.
    this.add(getColorsEditor(), java.awt.BorderLayout.NORTH);
    // Registered after the children exist, so it receives the "loadingColor" events that
    // setLoadingColor fires.
    this.addPropertyChangeListener("loadingColor",
      new SettingForwardListener(this));
  }

  public final void loadSettings(PresentationItem pi, Store st) {
    Color c = null;

    if (pi != null) {
      // Attribute 115 holds the loading color, the same key that saveSettings stores as a hex
      // string.
      c = (Color)pi.getAttribute(115);

      // Attribute 116 must be present as an Integer; its value decides whether two controls are
      // enabled.
      int flg = ((Integer)pi.getAttribute(116)).intValue();

      // Only the value 2 disables the console panel and the load color button; for example 0 or 1
      // enables both.
      boolean isEnabled = (flg != 2);
      getPlaybackConsolePanel().setEnabled(isEnabled);
      getLoadColorButton().setEnabled(isEnabled);
    } else {
      // With no item, the color is parsed from the store entry named after attribute 115, and the
      // enabled state of the controls is left as it was.
      c = PresentationItem.toColor(st.fetch(PresentationItem.getAttributeName(
              115)));
    }

    this.setLoadingColor(c);

    // The three child panels load from the same item and store after the color, so they see one
    // consistent source.
    this.getColorsEditor().loadSettings(pi, st);

    this.getFileFormatPanel().loadSettings(pi, st);

    this.getPlaybackConsolePanel().loadSettings(pi, st);
  }

  private PlaybackConsolePanel getPlaybackConsolePanel() {
    if (playbackConsolePanel == null) {
      playbackConsolePanel = new PlaybackConsolePanel();
      playbackConsolePanel.setBackground(Color.white);

      // Console color and include-console changes from the child are passed on through these two
      // listener objects.
      playbackConsolePanel.addPropertyChangeListener("consoleColors",
          new Setting108Listener(this));
      playbackConsolePanel.addPropertyChangeListener("includePlaybackConsole",
          new SettingPropertyListener(this));
    }

    return playbackConsolePanel;
  }

  /**
   * Copies the selected presentation item's settings to all of the
   * presentation items in the model.
   */
  private void applyConsoleColors() {
    // Does nothing when the model is empty or nothing is selected; otherwise copyAllSettings runs
    // once per item, the selected item included, so with three items and the second selected it
    // runs three times.
    if (this.getModel().getItemCount() > 0) {
      PresentationItem pi = (PresentationItem)this.getModel().getSelectedItem();

      if (pi != null) {
        Enumeration en = this.getModel().getItems();
        PresentationItem pi0;

        while (en.hasMoreElements()) {
          pi0 = (PresentationItem)en.nextElement();

          PresentationItem.copyAllSettings(pi, pi0);
        }
      }
    }
  }

  private void saveSettings() {
    PresentationItem pi = (PresentationItem)this.getModel().getSelectedItem();

    // Seven attributes of the selected item are saved one by one; the two color values below need
    // converting to strings first.
    this.getModel().saveAttribute(pi,
      116);
    this.getModel().saveAttribute(pi,
      117);
    this.getModel().saveAttribute(pi,
      0);
    this.getModel().saveAttribute(pi,
      129);
    this.getModel().saveAttribute(pi,
      134);
    this.getModel().saveAttribute(pi,
      133);
    this.getModel().saveAttribute(pi,
      107);

    // Attribute 108 is cast to a Color array and joined into one string, stored under that
    // attribute's name; attribute 115 is stored the same way as a hex string.
    String colorString = PresentationItem.colorsToString(
        (Color[])pi.getAttribute(108));
    String key = PresentationItem.getAttributeName(
        108);
    this.getModel().put(key, colorString);

    String s = PresentationItem.colorToHex(
        (Color)pi.getAttribute(115));
    key = PresentationItem.getAttributeName(
        115);
    this.getModel().put(key, s);

    /* Persist the settings.
     */
    this.getModel().save();
  }

  public final void setLoadingColor(Color v) {
    Color old = this.loadingColor;
    this.loadingColor = v;
    // Swing fires no event when the old and new values are equal and non-null, but the button
    // below is updated either way.
    this.firePropertyChange("loadingColor", old, this.loadingColor);
    this.getLoadColorButton().setColor(this.loadingColor);
  }

  /**
   * This method initializes rightPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getRightPanel() {
    if (rightPanel == null) {
      rightPanel = new JPanel();
      rightPanel.setLayout(new BorderLayout());
      rightPanel.setBackground(Color.white);
      // Apply and settings buttons sit at the bottom of the right column, the console controls at
      // its top.
      rightPanel.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
      rightPanel.add(getConsolePanel(), java.awt.BorderLayout.NORTH);
    }

    return rightPanel;
  }

  /**
   * This method initializes loadColorButton
   *
   * @return com.melrolin.ui.ColorButton2
   */
  private ColorButton2 getLoadColorButton() {
    if (loadColorButton == null) {
      loadColorButton = new ColorButton2();

      loadColorButton.setText(ApplicationBase.getMessage("LOAD_COLOR") + "...");

      loadColorButton.setToolTipText(ApplicationBase.getMessage(
          "LOAD_COLOR_TOOLTIP"));

      loadColorButton.setBackground(ColorPalette.WHITE_COLOR);

      // Color picks on this button are reported to ColorChangeListener.
      loadColorButton.addPropertyChangeListener("color",
        new ColorChangeListener(this));
    }

    return loadColorButton;
  }

  /**
   * This method initializes applyColorsButton
   *
   * @return javax.swing.JButton
   */
  private JButton getApplyColorsButton() {
    if (applyColorsButton == null) {
      applyColorsButton = new JButton();
      applyColorsButton.setText(ApplicationBase.getMessage("STR_21"));

      applyColorsButton.setToolTipText(ApplicationBase.getMessage("STR_45"));
      applyColorsButton.setPreferredSize(FileUtils.controlSize);

      applyColorsButton.setBackground(ColorPalette.WHITE_COLOR);
      // Clicks reach applyConsoleColors through ApplyColorsListener and the static
      // applyConsoleColorsOf accessor.
      applyColorsButton.addActionListener(new ApplyColorsListener(this));
    }

    return applyColorsButton;
  }

  /**
   * This method initializes settingsButton
   *
   * @return javax.swing.JButton
   */
  private JButton getSettingsButton() {
    if (settingsButton == null) {
      settingsButton = new JButton();

      // Narrower margins only when isJapanese returns 1.
      if (ImpResource.isJapanese() == 1) {
        settingsButton.setMargin(new Insets(1, 1, 1, 1));
      }

      settingsButton.setText(ApplicationBase.getMessage("STR_20"));

      settingsButton.setToolTipText(ApplicationBase.getMessage("STR_44"));
      settingsButton.setPreferredSize(FileUtils.tokenSize);

      settingsButton.setBackground(ColorPalette.WHITE_COLOR);
      settingsButton.addActionListener(new SettingsActionListener(this));
    }

    return settingsButton;
  }

  /**
   * This method initializes buttonPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getButtonPanel() {
    if (buttonPanel == null) {
      buttonPanel = new JPanel();

      FlowLayout fl = new FlowLayout();
      fl.setHgap(0);
      fl.setVgap(0);
      // Right-aligned with no gaps; the rigid area below adds a fixed 10-pixel space between the
      // two buttons.
      fl.setAlignment(FlowLayout.RIGHT);

      buttonPanel.setLayout(fl);
      buttonPanel.add(getApplyColorsButton(), null);
      buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      buttonPanel.add(getSettingsButton(), null);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

      buttonPanel.setBackground(Color.white);
    }

    return buttonPanel;
  }

  /**
   * This method initializes loadColorPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getLoadColorPanel() {
    if (loadColorPanel == null) {
      loadColorPanel = new JPanel();

      FlowLayout fl = new FlowLayout();
      fl.setAlignment(FlowLayout.LEFT);
      fl.setHgap(0);
      loadColorPanel.setLayout(fl);
      loadColorPanel.add(getLoadColorButton(), null);
      loadColorPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

      loadColorPanel.setBackground(Color.white);
    }

    return loadColorPanel;
  }

  /**
   * This method initializes consolePanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getConsolePanel() {
    if (consolePanel == null) {
      consolePanel = new JPanel();
      consolePanel.setLayout(new BorderLayout());
      consolePanel.add(getPlaybackConsolePanel(), java.awt.BorderLayout.NORTH);
      consolePanel.add(getLoadColorPanel(), java.awt.BorderLayout.CENTER);
    }

    return consolePanel;
  }

  /**
   * This method initializes mainPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getMainPanel() {
    if (mainPanel == null) {
      mainPanel = new JPanel();
      mainPanel.setBackground(Color.white);
      // One row of two equal-width cells: the file format column on the left, the console and
      // buttons on the right.
      GridLayout gridLayout = new GridLayout();
      mainPanel.setLayout(gridLayout);
      gridLayout.setRows(1);
      gridLayout.setHgap(5);
      mainPanel.add(getFileFormatRow(), null);
      mainPanel.add(getRightPanel(), null);
    }

    return mainPanel;
  }

  /**
   * This method initializes colorsEditor
   *
   * @return com.melrolin.poja.ui.SaveLocationPanel
   */
  private SaveLocationPanel getColorsEditor() {
    if (colorsEditor == null) {
      colorsEditor = new SaveLocationPanel();
      colorsEditor.setBackground(Color.white);
      colorsEditor.setModel(this.getModel());
    }

    return colorsEditor;
  }

  @Override
  public final void setModel(FileListPanelV4 m) {
    // The editor gets the model before the superclass stores it; the other child panels are not
    // given the model here.
    this.getColorsEditor().setModel(m);

    super.setModel(m);
  }

  /**
   * This method initializes fileFormatPanel
   *
   * @return com.melrolin.poja.ui.FileFormatPanel
   */
  private FileFormatPanel getFileFormatPanel() {
    if (fileFormatPanel == null) {
      fileFormatPanel = new FileFormatPanel();

      // Each of the five file format properties is passed on by its own listener object.
      fileFormatPanel.addPropertyChangeListener("outputFormat",
        new OutputFormatRelayListener(this));
      fileFormatPanel.addPropertyChangeListener("useCompression",
        new Setting117Listener(this));
      fileFormatPanel.addPropertyChangeListener("includeSlideText",
        new ConsoleSettingsValueRelay(this));
      fileFormatPanel.addPropertyChangeListener("includeSlideNotes",
        new OptionForwardListener(this));
      fileFormatPanel.addPropertyChangeListener("targetSize",
        new LocationForwardListener(this));

      fileFormatPanel.setBackground(Color.white);
    }

    return fileFormatPanel;
  }

  /**
   * This method initializes fileFormatRow
   *
   * @return javax.swing.JPanel
   */
  private JPanel getFileFormatRow() {
    if (fileFormatRow == null) {
      fileFormatRow = new JPanel();
      fileFormatRow.setLayout(new BorderLayout());
      fileFormatRow.setBackground(Color.white);
      fileFormatRow.add(getFileFormatPanel(), java.awt.BorderLayout.NORTH);
    }

    return fileFormatRow;
  }

  /**
   * Static accessors used by the package's listener classes, which hold a reference to this panel
   * and call these instead of the private methods.
   */
  final static void applyConsoleColorsOf(ConsoleSettingsPanel csp) {
    csp.applyConsoleColors();
  }

  final static void saveSettingsOf(ConsoleSettingsPanel csp) {
    csp.saveSettings();
  }

  final static SaveLocationPanel getColorsEditorOf(ConsoleSettingsPanel csp) {
    return csp.getColorsEditor();
  }
}
