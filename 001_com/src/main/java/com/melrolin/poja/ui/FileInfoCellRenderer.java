package com.melrolin.poja.ui;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders the cells of a
{@link com.melrolin.poja.ui.FileInfoPanel} instance's table as labels,
highlighting selected cells while the given panel is enabled. */
class FileInfoCellRenderer
  extends DefaultTableCellRenderer {

  //##################################################
  //##### Serializable interface
  //##################################################

  /** The serial version UID of this class. */
  @SuppressWarnings("hiding")
  private static final long serialVersionUID = -1555592561102244960L;


  //##################################################
  //##### Constructor
  //##################################################

  /** Constructor.

      @param infoPanel a {@link com.melrolin.poja.ui.FileInfoPanel} instance.
      @param panel the panel whose enabled state the renderings reflect.
  */
  FileInfoCellRenderer(final FileInfoPanel infoPanel, final JPanel panel) {
    // Both references are fixed here; every rendering reads the panel's enabled state afresh.
    super();
    this.infoPanel = infoPanel;
    this.panel = panel;
  }


  //##################################################
  //##### TableCellRenderer interface
  //##################################################

  @Override
  public final Component getTableCellRendererComponent(final JTable table,
						       final Object value,
						       final boolean selected,
						       final boolean focus,
						       final int row,
						       final int column) {
    Component ret = null;
    // A new label is created for every cell, with a leading space as left padding; a null cell
    // value throws here.
    JLabel label = new JLabel(" " + value.toString());
    label.setFont(FileInfoPanel.fontOf(infoPanel));
    boolean enabled = panel.isEnabled();
    // A highlight is drawn only when the cell is selected and the panel is enabled, so disabled
    // tables never show a selection.
    if (selected && enabled) {
      // A JLabel is transparent by default, so it must be made opaque for the highlight background
      // to be painted.
      label.setOpaque(true);
      label.setBackground(SystemColor.textHighlight);
      label.setForeground(SystemColor.textHighlightText);
    }
    // A disabled label is drawn greyed out, which matches the panel's state.
    label.setEnabled(enabled);
    ret = label;
    return ret;
  } //# getTableCellRendererComponent()


  //#############################################
  //##### Member instances
  //#############################################

  /** A reference to the
      {@link com.melrolin.poja.ui.FileInfoPanel} instance whose font is used
      for the renderings. */
  private final FileInfoPanel infoPanel;

  /** A reference to the {@link javax.swing.JPanel} instance whose component
      state needs to be reflected into the renderings given by the
      <code>FileInfoCellRenderer</code> instance. */
  private final JPanel panel;


  //# FileInfoCellRenderer
}
