/*
 * Swing panel of four check boxes that choose how notes are exported: HTML and text side by side
 * on top, a script option below, and a tags option under that. Each box's action listener calls
 * the matching setter. The setter stores the flag, fires a bound property change named after the
 * field, and re-syncs the box, so callers can follow the panel through property change listeners.
 * The tags box is usable only while script export is on, except that setEnabled switches all four
 * boxes together. loadSettings fills the four flags from a PresentationItem's attributes or, when
 * there is none, from string values in a Store.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ExportNotesPanel extends JPanel implements SettingsLoader {

  /**
   * Each check box is created lazily by its getter. The constructor's layout pass calls every
   * getter, so all four are non-null after construction.
   */
  private JCheckBox htmlCheckBox = null;

  private JCheckBox textCheckBox = null;

  private JCheckBox scriptCheckBox = null;

  private JCheckBox tagsCheckBox = null;

  /**
   * Read only once, when getMainPanel first builds the panel. Nothing shown sets it to false, so
   * the script and tags rows are always added.
   */
  private boolean bottomPanelVisible = true;

  /**
   * These flags are mirrored by the check boxes. The setters keep each flag and its box's
   * selection in step; reset changes the two script flags directly.
   */
  private boolean exportAsHtml = false;

  private boolean exportAsText = false;

  private boolean exportAsScript = false;

  private boolean includeTagsInScript = false;

  /**
   * Wrapper panels, each built once by its getter and then reused.
   */
  private JPanel htmlPanel = null;

  private JPanel tagsPanel = null;

  private JPanel textPanel = null;

  private JPanel scriptPanel = null;

  private JPanel topRow = null;

  private JPanel bottomPanel = null;

  private JPanel mainPanel = null;

  public ExportNotesPanel() {
    super();
    initLayout();
  }

  /**
   * Builds the panel layout and its titled border.
   */
  private void initLayout() {
    this.setLayout(new java.awt.BorderLayout());
    // BorderLayout NORTH keeps mainPanel at its preferred height instead of stretching it when
    // this panel is taller.
    add(getMainPanel(), BorderLayout.NORTH);
    // The title is the localized header with one space on each side; the null font and color leave
    // the border's default font and color.
    setBorder(
        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), " "
            + ApplicationBase.getMessage("EXPORT_NOTES_PANEL_HEADER") + " ",
            TitledBorder.DEFAULT_JUSTIFICATION,
            TitledBorder.DEFAULT_POSITION,
            null,
            null));
    setBackground(Color.white);

  }

  private JPanel getMainPanel() {
    if (mainPanel == null) {
      BorderLayout layout = new java.awt.BorderLayout();
      mainPanel = new JPanel();
      mainPanel.setBackground(Color.white);
      mainPanel.setLayout(layout);
      mainPanel.add(getTopRow(), BorderLayout.NORTH);
      // This flag is checked only on the first build. Changing it later does not add or remove the
      // bottom panel once mainPanel exists.
      if (bottomPanelVisible) {
        mainPanel.add(getBottomPanel(), BorderLayout.SOUTH);
      }
      mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      // On macOS this adds a 3 px vertical gap between the top row and the bottom panel. Other
      // platforms keep BorderLayout's default gap of 0.
      if (PlatformUtil.isMacOs()) {
        layout.setVgap(3);
      }
    }
    return mainPanel;
  }

  /**
   * This method initializes htmlCheckBox
   * 
   * @return JCheckBox
   */
  private JCheckBox getHtmlCheckBox() {
    if (htmlCheckBox == null) {
      htmlCheckBox = new JCheckBox();
      htmlCheckBox.setText(ApplicationBase.getMessage("EXPORT_NOTES_HTML_CHECK_BOX"));
      htmlCheckBox.setBackground(Color.white);
      htmlCheckBox.setToolTipText(ApplicationBase.getMessage("EXPORT_NOTES_HTML_TOOLTIP"));
      htmlCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Reads the box's new state after the user's click and passes it through the setter, so
          // the field and the property listeners follow the user.
          setExportAsHtml(htmlCheckBox.isSelected());
        }
      });
    }
    return htmlCheckBox;
  }


  /**
   * This method initializes textCheckBox
   * 
   * @return JCheckBox
   */
  private JCheckBox getTextCheckBox() {
    if (textCheckBox == null) {
      textCheckBox = new JCheckBox();
      textCheckBox.setText(ApplicationBase.getMessage("EXPORT_NOTES_TEXT_CHECK_BOX"));
      textCheckBox.setBackground(Color.white);
      textCheckBox.setToolTipText(ApplicationBase.getMessage("EXPORT_NOTES_TEXT_TOOLTIP"));
      textCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          setExportAsText(textCheckBox.isSelected());
        }
      });
    }
    return textCheckBox;
  }

  /**
   * This method initializes scriptCheckBox
   * 
   * @return JCheckBox
   */
  private JCheckBox getScriptCheckBox() {
    if (scriptCheckBox == null) {
      scriptCheckBox = new JCheckBox();
      scriptCheckBox.setText(ApplicationBase.getMessage("GENERATE_SCRIPT_FILE"));
      scriptCheckBox.setBackground(Color.white);
      scriptCheckBox.setToolTipText(ApplicationBase.getMessage("GENERATE_SCRIPT_FILE_TOOL_TIP"));
      scriptCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          setExportAsScript(scriptCheckBox.isSelected());
        }
      });
    }
    return scriptCheckBox;
  }

  /**
   * This method initializes tagsCheckBox
   * 
   * @return JCheckBox
   */
  private JCheckBox getTagsCheckBox() {
    if (tagsCheckBox == null) {
      tagsCheckBox = new JCheckBox();
      tagsCheckBox.setText(ApplicationBase.getMessage("INCLUDE_PT_TAGS_IN_SCRIPT"));
      tagsCheckBox.setToolTipText(ApplicationBase.getMessage("INCLUDE_PT_TAGS_IN_SCRIPT_TOOL_TIP"));
      tagsCheckBox.setBackground(Color.white);
      // Starts disabled; only setExportAsScript(true) or setEnabled(true) turns it on.
      tagsCheckBox.setEnabled(false);
      tagsCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          setIncludeTagsInScript(tagsCheckBox.isSelected());
        }
      });
    }
    return tagsCheckBox;
  }

  /**
   * @param exportAsHtml The exportAsHtml to set.
   */
  public final void setExportAsHtml(boolean exportAsHtml) {
    boolean oldValue = this.exportAsHtml;
    this.exportAsHtml = exportAsHtml;
    // firePropertyChange sends nothing when the old and new values are equal, for example when
    // loadSettings sets true over true.
    firePropertyChange("exportAsHtml", oldValue, this.exportAsHtml);
    // setSelected updates the box without firing its ActionListener, so calling this setter from
    // that listener does not recurse.
    getHtmlCheckBox().setSelected(this.exportAsHtml);
  }

  /**
   * @param exportAsScript The exportAsScript to set.
   */
  public final void setExportAsScript(boolean exportAsScript) {
    boolean oldValue = this.exportAsScript;
    this.exportAsScript = exportAsScript;
    firePropertyChange("exportAsScript", oldValue, this.exportAsScript);
    getScriptCheckBox().setSelected(this.exportAsScript);

    // Usability of the tags box follows the script flag. Passing false disables the box but leaves
    // its selection and includeTagsInScript unchanged.
    getTagsCheckBox().setEnabled(this.exportAsScript);
  }

  /**
   * @param exportAsText The exportAsText to set.
   */
  public final void setExportAsText(boolean exportAsText) {
    boolean oldValue = this.exportAsText;
    this.exportAsText = exportAsText;
    firePropertyChange("exportAsText", oldValue, this.exportAsText);
    getTextCheckBox().setSelected(this.exportAsText);
  }

  /**
   * @param b The includeTagsInScript to set.
   */
  public final void setIncludeTagsInScript(boolean b) {
    boolean oldValue = this.includeTagsInScript;
    includeTagsInScript = b;
    firePropertyChange("includeTagsInScript", oldValue, this.includeTagsInScript);
    getTagsCheckBox().setSelected(this.includeTagsInScript);
  }

  /**
   * Hides the script options and clears the script settings.
   * 
   * @param reset boolean. Doesn't do anything
   */
  public final void reset(boolean reset) {

    // The boxes are hidden and the two flags cleared without going through the setters. As a
    // result, no property change fires, and the box selections and the tags box's enabled state
    // stay as they were.
    getTagsCheckBox().setVisible(false);
    getScriptCheckBox().setVisible(false);

    exportAsScript = false;
    includeTagsInScript = false;
  }

  /**
   * Loads the panel's settings from <code>presItem</code>, or from <code>connection</code> when
   * <code>presItem</code> is null.
   * 
   * @param presItem PresentationItem, may be null.
   * @param connection Store.
   */
  public final void loadSettings(PresentationItem presItem, Store connection) {
    boolean exportAsHtml;
    boolean exportAsText;
    boolean exportAsScript;
    boolean includeTagsInScript;
    // Each attribute must hold a non-null Boolean. A null throws NullPointerException on unboxing,
    // and any other type throws ClassCastException.
    if (presItem != null) { // take settings from doc
      exportAsHtml = ((Boolean) presItem.getAttribute(113)).booleanValue();
      exportAsText = ((Boolean) presItem.getAttribute(114)).booleanValue();
      exportAsScript = ((Boolean) presItem.getAttribute(111)).booleanValue();
      includeTagsInScript = ((Boolean) presItem.getAttribute(112)).booleanValue();
    } else { // take settings from connection
      // A stored value counts as true only when it equals "true" exactly, so "TRUE" or "yes" read
      // as false. A null fetch result throws NullPointerException.
      exportAsHtml = (connection.fetch(PresentationItem.getAttributeName(113))).equals("true");
      exportAsText = (connection.fetch(PresentationItem.getAttributeName(114))).equals("true");
      exportAsScript = (connection.fetch(PresentationItem.getAttributeName(111))).equals("true");
      includeTagsInScript = (connection.fetch(PresentationItem.getAttributeName(112))).equals("true");
    }
    // Going through the setters rather than the fields fires property changes and syncs the boxes.
    // setExportAsScript also sets the tags box's enabled state from the loaded script flag.
    setExportAsHtml(exportAsHtml);
    setExportAsText(exportAsText);
    setExportAsScript(exportAsScript);
    setIncludeTagsInScript(includeTagsInScript);
  }

  /**
   * This method initializes top row panel
   * 
   * @return JPanel containing the html and text panels
   */
  private JPanel getTopRow() {
    if (topRow == null) {
      topRow = new JPanel();
      // A GridLayout with one row and the default 0 columns places the two panels in equal-width
      // cells side by side.
      GridLayout layout = new GridLayout();
      layout.setRows(1);
      topRow.setLayout(layout);
      topRow.add(getHtmlPanel(), null);
      topRow.add(getTextPanel(), null);
      // This size is replaced whenever mainPanel's layout positions the row; the layout works from
      // preferred sizes.
      topRow.setSize(248, 35);
      topRow.setBackground(Color.white);
    }
    return topRow;

  }

  /**
   * This method initializes html panel
   * 
   * @return JPanel
   */
  private JPanel getHtmlPanel() {
    if (htmlPanel == null) {
      htmlPanel = new JPanel();
      htmlPanel.setBackground(Color.white);

      FlowLayout layout = new FlowLayout();
      // Left alignment with zero gaps keeps the box flush with the panel's left edge.
      layout.setAlignment(FlowLayout.LEFT);
      layout.setHgap(0);
      layout.setVgap(0);
      htmlPanel.setLayout(layout);
      htmlPanel.add(getHtmlCheckBox(), null);
    }
    return htmlPanel;
  }

  /**
   * This method initializes text panel
   * 
   * @return JPanel
   */
  private JPanel getTextPanel() {
    if (textPanel == null) {

      textPanel = new JPanel();
      FlowLayout layout = new FlowLayout();
      layout.setAlignment(FlowLayout.LEFT);
      layout.setHgap(0);
      layout.setVgap(0);
      textPanel.setLayout(layout);
      textPanel.add(getTextCheckBox(), null);
      textPanel.setSize(142, 46);

      textPanel.setBackground(Color.white);
    }

    return textPanel;
  }

  /**
   * This method initializes scriptPanel
   * 
   * @return JPanel
   */
  private JPanel getScriptPanel() {
    if (scriptPanel == null) {
      scriptPanel = new JPanel();
      scriptPanel.setBackground(Color.white);
      FlowLayout layout = new FlowLayout();
      layout.setAlignment(FlowLayout.LEFT);
      layout.setHgap(0);
      layout.setVgap(0);
      scriptPanel.setLayout(layout);
      scriptPanel.add(getScriptCheckBox(), null);
    }
    return scriptPanel;
  }

  /**
   * This method initializes tags panel
   * 
   * @return JPanel
   */
  private JPanel getTagsPanel() {
    if (tagsPanel == null) {
      tagsPanel = new JPanel();
      tagsPanel.setBackground(Color.white);
      FlowLayout layout = new FlowLayout();
      layout.setAlignment(FlowLayout.LEFT);
      layout.setVgap(0);
      // FlowLayout also puts hgap before the first component, so the tags box is indented 15 px
      // under the script box, which sits at 0.
      layout.setHgap(15);
      tagsPanel.setLayout(layout);
      tagsPanel.add(getTagsCheckBox(), null);
    }
    return tagsPanel;
  }

  private JPanel getBottomPanel() {
    if (bottomPanel == null) {

      BorderLayout layout = new BorderLayout();

      bottomPanel = new JPanel();
      bottomPanel.setBackground(Color.white);
      bottomPanel.setLayout(layout);
      // On macOS this adds a 3 px gap between the script row and the tags row.
      if (PlatformUtil.isMacOs()) {
        layout.setVgap(3);
      }
      // Because the script row goes NORTH and the tags row SOUTH, tags sits under script whatever
      // the add order.
      bottomPanel.add(getTagsPanel(), BorderLayout.SOUTH);
      bottomPanel.add(getScriptPanel(), BorderLayout.NORTH);
    }

    return bottomPanel;
  }

  /**
   * This method controls whether on not the individual controls are enabled/disabled
   */
  @Override
  public final void setEnabled(boolean enabled) {
    // Enables or disables all four boxes together. Enabling turns the tags box on even when
    // exportAsScript is false, until the next setExportAsScript call disables it again.
    super.setEnabled(enabled);
    getHtmlCheckBox().setEnabled(enabled);
    getTextCheckBox().setEnabled(enabled);
    getScriptCheckBox().setEnabled(enabled);
    getTagsCheckBox().setEnabled(enabled);
  }

  // Accessors for the package's check box listeners: the peek forms return the field as is.
  static final JCheckBox getHtmlCheckBox(ExportNotesPanel p) { return p.getHtmlCheckBox(); }
  /**
   * Goes through the lazy getter, so the box is created if needed.
   */
  static final JCheckBox getTagsCheckBox(ExportNotesPanel p) { return p.getTagsCheckBox(); }
  /**
   * Also calls the lazy getter, so it never returns null.
   */
  static final JCheckBox peekTagsCheckBoxLazy(ExportNotesPanel p) { return p.getTagsCheckBox(); }
  /**
   * Returns the field directly. It is null only before getScriptCheckBox has run, which the
   * constructor already does.
   */
  static final JCheckBox peekScriptCheckBox(ExportNotesPanel p) { return p.scriptCheckBox; }
  /**
   * Returns the field directly, which is set once the constructor has run getTextCheckBox.
   */
  static final JCheckBox peekTextCheckBox(ExportNotesPanel p) { return p.textCheckBox; }
  /** Shows or hides the HTML notes option (hidden in resource mode 1). */
  public final void setShowHtmlOption(boolean show) { getHtmlCheckBox().setVisible(show); }
}
