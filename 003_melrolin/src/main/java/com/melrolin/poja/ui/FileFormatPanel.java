/*
 * Builds a titled options panel with two mutually exclusive radio buttons for the output format
 * and a compression check box placed under the new-format button. Both state fields change only
 * through setOutputFormat and setUseCompression. Each setter stores the value, fires a bound
 * property change, and then brings the widgets in line. applySettings and loadSettings feed these
 * setters either from a settings object or from a string-keyed fallback. The compression box is
 * enabled only while format 1 is chosen and the panel itself is enabled.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.poja.OutputTarget;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.UiColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The panel that services the file format option.
 *
 */
public class FileFormatPanel extends JPanel implements SettingsApplier {
  private static final long serialVersionUID = 2467235710332658496L;
  private JRadioButton newFormatButton = null;
  private JRadioButton classicFormatButton = null;
  private JCheckBox compressCheckBox = null;
  private JPanel compressPanel = null;
  private JPanel formatPanel = null;
  // 0: classic format, 1: new format
  private int outputFormat = 1;
  private OutputTarget targetSize = null;

  private boolean useCompression = true;

  public FileFormatPanel() {
    super();
    this.buildLayout();
  }

  /**
   * The format panel (new-format button above the compression row) goes at the top and the classic
   * button below it. The ButtonGroup then allows only one of the two radio buttons to be selected
   * at a time.
   */
  private void buildLayout() {
    final BorderLayout borderLayout1 = new BorderLayout();
    borderLayout1.setVgap(5);
    this.setLayout(borderLayout1);
    this.setBorder(BorderFactory.createTitledBorder(null, " "
        + Messages.getString("MELROLIN_FILE_FORMAT") + " ",
        TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    this.setBackground(Color.white);
    this.setSize(new Dimension(276, 208));
    this.setForeground(UiColors.PURE_WHITE);
    this.add(this.getFormatPanel(), BorderLayout.NORTH);
    this.add(this.getClassicFormatButton(), BorderLayout.CENTER);
    final ButtonGroup bg = new ButtonGroup();
    bg.add(this.getNewFormatButton());
    bg.add(this.getClassicFormatButton());
  }

  /**
   * Created on the first call, which getFormatPanel makes during construction; the listener is
   * attached only then, so repeated calls never stack listeners.
   */
  private JRadioButton getNewFormatButton() {
    if (this.newFormatButton == null) {
      this.newFormatButton = new JRadioButton();
      this.newFormatButton.setAlignmentX(0F);
      this.newFormatButton.setText(Messages.getString("NEW_FILE_FORMAT"));
      this.newFormatButton.setBackground(Color.white);
      this.newFormatButton.setToolTipText(Messages.getString("NEW_FILE_FORMAT_TOOLTIP"));
      this.newFormatButton.addActionListener(new SidebarActionListener(this));
    }

    return this.newFormatButton;
  }

  private JRadioButton getClassicFormatButton() {
    if (this.classicFormatButton == null) {
      this.classicFormatButton = new JRadioButton();
      this.classicFormatButton.setText(Messages.getString("CLASSIC_FILE_FORMAT"));
      this.classicFormatButton.setBackground(Color.white);
      this.classicFormatButton.setToolTipText(Messages.getString("CLASSIC_FILE_FORMAT_TOOLTIP"));
      this.classicFormatButton.addActionListener(new ClassicFormatListener(this));
    }

    return this.classicFormatButton;
  }

  /**
   * First created during construction through getCompressPanel, so the static accessor at the end
   * sees a non-null box once the constructor returns.
   */
  private JCheckBox getCompressCheckBox() {
    if (this.compressCheckBox == null) {
      this.compressCheckBox = new JCheckBox();
      this.compressCheckBox.setText(Messages.getString("COMPRESS_IMP"));
      this.compressCheckBox.setBackground(Color.white);
      this.compressCheckBox.setToolTipText(Messages.getString("COMPRESS_IMP_TOOLTIP"));
      this.compressCheckBox.addActionListener(new IncludeCheckListener(this));
    }

    return this.compressCheckBox;
  }

  /**
   * Swing drops the property event when the old and new values are equal, so a repeat call with
   * the same value notifies no listener. setSelected raises no action event, so the box's action
   * listener is not run again.
   */
  public final void setUseCompression(final boolean z) {
    final boolean temp = this.useCompression;
    this.useCompression = z;

    this.firePropertyChange("useCompression", temp, this.useCompression);
    this.getCompressCheckBox().setSelected(this.useCompression);
  }

  /**
   * The event fires before the buttons are synced. Only 0 and 1 select a button; any other value
   * is still stored and fired. Example: 0 selects classic and disables the box; 1 on an enabled
   * panel selects new and enables it; 2 leaves the buttons as they were and disables the box.
   */
  public final void setOutputFormat(final int option) {
    final int temp = this.outputFormat;
    this.outputFormat = option;
    this.firePropertyChange("outputFormat", temp, this.outputFormat);
    switch (option) {
    case 0:
      this.getClassicFormatButton().setSelected(true);
      break;
    case 1:
      this.getNewFormatButton().setSelected(true);
      break;
    default:
      break;
    }
    // isEnabled is read only here, so enabling the panel later does not enable the box until the
    // next setOutputFormat call.
    this.getCompressCheckBox().setEnabled(
        this.isEnabled() && option == 1);
  }

  @Override
  public final void applySettings(final ConversionSettings es, final DataHandler h) {
    int outputOption = 0;
    boolean compress = false;
    // The settings object is used whenever it is present. Its values must already be an Integer
    // and a Boolean; a null value fails on unboxing.
    if (es != null) {
      outputOption = ((Integer) es.getSetting(116)).intValue();
      compress = ((Boolean) es.getSetting(117)).booleanValue();
    } else {
      // Without ConversionSettings, both values are read as strings from the handler. Only "true"
      // turns compression on, and a missing key throws.
      outputOption = Integer.parseInt(h.lookup(ConversionSettings.getSettingKey(116)));
      compress = h.lookup(ConversionSettings.getSettingKey(117)).equals("true");
    }
    this.setOutputFormat(outputOption);
    this.setUseCompression(compress);
  }

  /** The v4 form (001 ConsoleSettingsPanel): attributes 116/117 of the item, else from the store. */
  public final void loadSettings(final com.melrolin.poja.PresentationItem item, final com.melrolin.ui.Store store) {
    // Follows the same dispatch as applySettings. Item attributes are cast to Integer and Boolean;
    // otherwise the store strings are parsed. A non-numeric format throws NumberFormatException,
    // and only the exact, case-sensitive "true" turns compression on.
    if (item != null) {
      this.setOutputFormat(((Integer) item.getAttribute(116)).intValue());
      this.setUseCompression(((Boolean) item.getAttribute(117)).booleanValue());
    } else {
      this.setOutputFormat(Integer.parseInt(store.fetch(com.melrolin.poja.PresentationItem.getAttributeName(116))));
      this.setUseCompression(store.fetch(com.melrolin.poja.PresentationItem.getAttributeName(117)).equals("true"));
    }
  }

  /**
   * FlowLayout also puts the 17-pixel horizontal gap before the first component, so the check box
   * sits indented under the new-format button. A zero vertical gap keeps the row tight.
   */
  private JPanel getCompressPanel() {
    if (this.compressPanel == null) {
      final FlowLayout f = new FlowLayout();
      f.setHgap(17);
      f.setVgap(0);

      f.setAlignment(FlowLayout.LEFT);
      this.compressPanel = new JPanel();

      this.compressPanel.setBackground(Color.white);
      this.compressPanel.setLayout(f);
      this.compressPanel.add(this.getCompressCheckBox(), null);
    }

    return this.compressPanel;
  }

  /**
   * Two rows in one column give equal height to the new-format button (row one) and the
   * compression row (row two).
   */
  private JPanel getFormatPanel() {
    if (this.formatPanel == null) {
      final GridLayout gridLayout2 = new GridLayout();
      gridLayout2.setRows(2);
      gridLayout2.setColumns(1);
      this.formatPanel = new JPanel();

      this.formatPanel.setBackground(Color.white);
      this.formatPanel.setLayout(gridLayout2);
      this.formatPanel.add(this.getNewFormatButton(), null);
      this.formatPanel.add(this.getCompressPanel(), null);
    }

    return this.formatPanel;
  }

  /**
   * Gives other classes in the package the field itself, without creating it. The field is
   * non-null once the constructor has run.
   */
  static final JCheckBox getCompressCheckBox(final FileFormatPanel panel) {
    return panel.compressCheckBox;
  }

}
