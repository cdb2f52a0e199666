/*
 * Shows one file's conversion settings in a 12-row, two-column table with no header or grid.
 * Column 0 holds localized labels that fillLabels writes once during construction. Column 1 holds
 * values that update writes from a ConversionSettings, or blanks when that model is null. Rows are
 * matched only by position, so the write order in fillLabels, the write order in update and the
 * row count in getTableModel must stay in step. The current font is kept in a field so that other
 * classes can read it through fontOf.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.poja.OutputTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class PropertiesPanel extends JPanel {

	private static final long serialVersionUID = 7611042262117440507L;

	private DefaultTableCellRenderer renderer = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private DefaultTableModel tableModel = null;
	/**
	 * Field initializers run after super(), so any font that the setFont override stores while the
	 * JPanel constructor runs is reset to null here. For that reason initLayout and update read
	 * getFont again.
	 */
	private Font font = null;

	public PropertiesPanel() {
		super();
		initLayout();
	}

	/**
	 * Reads eleven settings, writes them in fixed row order, and fills the remaining row with "-".
	 * Each cast assumes the stored type, and a value of another type throws ClassCastException.
	 */
	public final void update(ConversionSettings model) {
		if (font == null) font = this.getFont();

		// PPT source File
		// Convert to
		// Use 2002 timing scheme
		// ALX for Blackberry
		// PDB for Palm
		// CoD/ES for SE
		// TPM for Windows
		// Compression level
		// Re-generate JPEG images
		// Include Text
		// Include Notes
		// Generate Handheld Web Files
		if (model != null) {
			OutputTarget target = OutputTarget.ofType(((Integer) model.getSetting(129)).intValue());
			String targetName = target.getName();
			boolean is2000Timing = ((Boolean) model.getSetting(120)).booleanValue();
			boolean palm = ((Boolean) model.getSetting(136)).booleanValue();
			boolean sony = ((Boolean) model.getSetting(137)).booleanValue();

			boolean windows = ((Boolean) model.getSetting(138)).booleanValue();
			boolean blackberry = ((Boolean) model.getSetting(135)).booleanValue();
			int compressionLevel = ((Integer) model.getSetting(102)).intValue();
			boolean recompress = ((Boolean) model.getSetting(103)).booleanValue();
			// Shows the absolute path of the parent directory of the settings file, not the path
			// of the file itself.
			String source = model.asFile().getParentFile().getAbsolutePath();
			boolean web = ((Boolean) model.getSetting(133)).booleanValue();
			boolean scorm = ((Boolean) model.getSetting(134)).booleanValue();

			// rindex moves forward after each write, so the 12 writes below fill rows 0 to 11 in
			// order.
			int rindex = 0;
			TableModel tableModel = getTable().getModel();
			tableModel.setValueAt(source, rindex++, 1);
			tableModel.setValueAt(targetName, rindex++, 1);
			tableModel.setValueAt(is2000Timing ? Messages.getString("USE_2000_TIMING_SCHEME") : Messages.getString("USE_2002_TIMING_SCHEME"), rindex++, 1);
			tableModel.setValueAt(Boolean.valueOf(blackberry), rindex++, 1);
			tableModel.setValueAt(Boolean.valueOf(palm), rindex++, 1);

			tableModel.setValueAt(Boolean.valueOf(sony), rindex++, 1);
			tableModel.setValueAt(Boolean.valueOf(windows), rindex++, 1);

			// For example, a level of 75 is shown as "75%".
			tableModel.setValueAt(compressionLevel + "%", rindex++, 1);
			tableModel.setValueAt(yesNo(recompress), rindex++, 1);
			tableModel.setValueAt(yesNo(web), rindex++, 1);
			tableModel.setValueAt(yesNo(scorm), rindex++, 1);
			tableModel.setValueAt("-", rindex++, 1);
		} else {
			// A null model blanks every value cell with "", unlike the "-" placeholder that
			// fillLabels writes.
			clearValues();
		};
	}

	private void clearValues() {
		// Uses the field directly. The constructor has already built the model through initLayout,
		// getScrollPane, getTable and getTableModel.
		int rCount = tableModel.getRowCount();
		for (int i = 0; i < rCount; i++) {
			tableModel.setValueAt("", i, 1);
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initLayout() {
		this.setLayout(new BorderLayout());
		this.setBackground(Color.white);
		font = this.getFont();
		// getScrollPane creates the table and its model as a side effect, so fillLabels must run
		// after this call.
		this.add(getScrollPane(), BorderLayout.CENTER);
		fillLabels();
	}

	/**
	 * Writes the 12 labels into column 0, then puts "-" in every value cell until update supplies
	 * real values.
	 */
	private void fillLabels() {
		int i = 0;
		TableModel tableModel = getTable().getModel();
		tableModel.setValueAt(Messages.getString("STR_6"), i++, 0);
		tableModel.setValueAt(Messages.getString("HANDHELD_TARGET_SCREEN_DIMENSIONS"), i++, 0);
		tableModel.setValueAt(Messages.getString("TIMING_SCHEME_BORDER_TITLE"), i++, 0);
		tableModel.setValueAt(Messages.getString("BLACKBERRY_ALX_FORMAT"), i++, 0);
		tableModel.setValueAt(Messages.getString("PALM_FORMAT"), i++, 0);
		tableModel.setValueAt(Messages.getString("SONY_ERICSSON_FORMAT"), i++, 0);
		tableModel.setValueAt(Messages.getString("WINDOWS_MOBILE_FORMAT"), i++, 0);
		tableModel.setValueAt(Messages.getString("STR_7"), i++, 0);
		tableModel.setValueAt(Messages.getString("ALWAYS_RECOMPRESS_JPEG_IMAGES"), i++, 0);
		tableModel.setValueAt(Messages.getString("SE_INCLUDE_TEXT"), i++, 0);
		tableModel.setValueAt(Messages.getString("SE_INCLUDE_NOTES"), i++, 0);
		tableModel.setValueAt(Messages.getString("GENERATE_HANDHELD_WEB_FILES"), i++, 0);
		for (int j = 0, len = tableModel.getRowCount(); j < len; j++) {
			tableModel.setValueAt("-", j, 1);
		}
	}

	private JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(getTableModel());
			table.setShowGrid(false);
			table.setTableHeader(null);
			table.setRowMargin(0);
			table.setIntercellSpacing(new Dimension(0, 0));
			table.setBackground(Color.white);
			// The renderer is registered for the Object class, so it draws every cell whose column
			// class is Object.
			table.setDefaultRenderer(new Object().getClass(), getRenderer());
		}
		return table;
	}

	private DefaultTableCellRenderer getRenderer() {
		if (renderer == null) {
			// Created only once, with this panel passed for both arguments.
			renderer = new FontTableCellRenderer(this, this);
		}
		return renderer;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setBackground(Color.white);
			scrollPane.setViewportView(getTable());
			scrollPane.getViewport().setBackground(Color.white);
			// Both scrollbars are disabled, so rows that do not fit the visible area are cut off
			// rather than scrolled.
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
		return scrollPane;
	}

	private DefaultTableModel getTableModel() {
		if (tableModel == null) {
			// The 12 rows must match the 12 positions written by fillLabels and update, so adding
			// a row means changing all three.
			tableModel = new PropertiesTableModel(this, 12, 2);
		}
		return tableModel;
	}


	private String yesNo(boolean b) {
		// A true value selects the STR_79 message and a false value selects STR_80.
		return b ? Messages.getString("STR_79") : Messages.getString("STR_80");
	}

	@Override
	public final void setFont(Font newFont) {
		// The field is stored before the call to super, so fontOf returns the new font from then
		// on.
		font = newFont;
		super.setFont(newFont);
	}

	static final Font fontOf(PropertiesPanel pp) {
		return pp.font;
	}

}
