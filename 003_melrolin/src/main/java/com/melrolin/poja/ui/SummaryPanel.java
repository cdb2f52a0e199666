/*
 * Shows a conversion's settings as a headerless table of nine rows and two columns: column 0 holds
 * labels written once by initLabels, column 1 holds values. update writes each value into column 1
 * in the same row order initLabels uses for the labels, or blanks column 1 when given null. The
 * font field follows setFont and is read by TableLabelRenderer through peekTableFont.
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class SummaryPanel extends JPanel {

	private DefaultTableCellRenderer cellRenderer = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private DefaultTableModel tableModel = null;
	private Font font = null;

	public SummaryPanel() {
		initLayout();
	}

	public final void update(ConversionSettings settings) {
		String targetName;
		String formatName;
		String filename;
		boolean use2000Scheme;
		int jpegCompression;
		int row;
		boolean alwaysRecompress;
		int outputFormat;
		boolean generateBbWebFiles;
		int targetSize;
		boolean includeText;
		boolean includeNotes;

		// Refills the font field when it is null, for example after setFont(null), so the renderer
		// gets the component's current font.
		if (font == null) {
			font = getFont();
		}

		if (settings != null) {
			// Values come from the same option ids that OutputOptionsPanel saves; the target id is
			// turned into its display name through OutputTarget.ofType.
			targetSize = (Integer) settings.getSetting(129);
			targetName = OutputTarget.ofType(targetSize).getName();
			use2000Scheme = (Boolean) settings.getSetting(120);
			jpegCompression = (Integer) settings.getSetting(102);
			alwaysRecompress = (Boolean) settings.getSetting(103);
			outputFormat = (Integer) settings.getSetting(116);
			filename = settings.getPath();
			generateBbWebFiles = (Boolean) settings.getSetting(130);
			includeText = (Boolean) settings.getSetting(133);
			includeNotes = (Boolean) settings.getSetting(134);

			// Format ids other than 0, 1 and 2 leave the format cell as an empty string.
			formatName = "";

			switch (outputFormat) {
				case 0:
					formatName = Messages.getString("CLASSIC_FILE_FORMAT");
					break;
				case 1:
					formatName = Messages.getString("NEW_FILE_FORMAT");
					break;
				case 2:
					formatName = Messages.getString("BLACKBERRY_ALX_FORMAT");
					break;
			}

			TableModel tm = getTable().getModel();

			// Rows are filled from 0 to 8 in exactly the order initLabels wrote the labels;
			// reordering one list without the other pairs labels with the wrong values. Example: a
			// JPEG value of 70 shows as "70%".
			tm.setValueAt(filename, row = 0, 1);
			tm.setValueAt(formatName, ++row, 1);
			tm.setValueAt(targetName, ++row, 1);
			tm.setValueAt(use2000Scheme ? Messages.getString("USE_2000_TIMING_SCHEME") : Messages.getString("USE_2002_TIMING_SCHEME"), ++row, 1);
			tm.setValueAt(jpegCompression + "%", ++row, 1);
			tm.setValueAt(yesNoText(alwaysRecompress), ++row, 1);
			tm.setValueAt(yesNoText(includeText), ++row, 1);
			tm.setValueAt(yesNoText(includeNotes), ++row, 1);
			tm.setValueAt(yesNoText(generateBbWebFiles), ++row, 1);

		} else {
			clearValues();
		}
	}

	/**
	 * Sets all the data values to blank
	 */
	private void clearValues() {
		// Writes empty strings, unlike the "-" placeholders from initLabels, to mark an update
		// with null settings.
		int maxRow = tableModel.getRowCount();

		for (int ii = 0; ii < maxRow; ii++) {
			tableModel.setValueAt("", ii, 1);
		}
	}

	/**
	 * This method initializes this
	 */
	private void initLayout() {
		setLayout(new BorderLayout());

		setBackground(Color.white);
		// The field is re-read here because its null initializer runs after the superclass
		// constructor, which would undo any setFont call made during that constructor.
		font = getFont();

		add(getScrollPane(), BorderLayout.CENTER);

		initLabels();
	}

	/**
	 * Writes the nine labels into column 0 and a dash into every value cell; the label count must
	 * match the 9 rows given to FixedTableModel.
	 */
	private void initLabels() {
		int row = 0;

		TableModel tm = getTable().getModel();

		tm.setValueAt(Messages.getString("STR_6"), row, 0);
		tm.setValueAt(Messages.getLabel("MELROLIN_FILE_FORMAT"), ++row, 0);
		tm.setValueAt(Messages.getLabel("TARGET_SCREEN_DIMENSIONS"), ++row, 0);
		tm.setValueAt(Messages.getLabel("TIMING_SCHEME_BORDER_TITLE"), ++row, 0);
		tm.setValueAt(Messages.getLabel("STR_7"), ++row, 0);
		tm.setValueAt(Messages.getLabel("ALWAYS_RECOMPRESS_JPEG_IMAGES"), ++row, 0);
		tm.setValueAt(Messages.getLabel("BB_INCLUDE_TEXT"), ++row, 0);
		tm.setValueAt(Messages.getLabel("BB_INCLUDE_NOTES"), ++row, 0);
		tm.setValueAt(Messages.getLabel("GENERATE_BB_WEB_FILES"), ++row, 0);

		int maxRow = tm.getRowCount();

		for (int ii = 0; ii < maxRow; ii++) {
			tm.setValueAt("-", ii, 1);
		}

	}

	/**
	 * This method initializes table
	 * 
	 */
	private JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(getTableModel());
			table.setShowGrid(false);
			// No header, grid or spacing, so the table reads as a plain list of labels and values.
			table.setTableHeader(null);
			table.setRowMargin(0);
			table.setIntercellSpacing(new Dimension(0, 0));
			table.setBackground(Color.white);
			// new Object().getClass() is Object.class, so this renderer becomes the default for
			// cells of that class.
			table.setDefaultRenderer(new Object().getClass(), getCellRenderer());
		}
		return table;
	}

	private DefaultTableCellRenderer getCellRenderer() {
		if (cellRenderer == null) {
			cellRenderer = new TableLabelRenderer(this, this);
			cellRenderer.setBackground(Color.white);
		}
		return cellRenderer;
	}

	/**
	 * This method initializes scrollPane
	 * 
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setBackground(Color.white);
			scrollPane.setViewportView(getTable());
			scrollPane.getViewport().setBackground(Color.white);
			// Both scroll bars are off, so rows or text beyond the visible area are clipped rather
			// than scrollable.
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
		return scrollPane;
	}

	private DefaultTableModel getTableModel() {
		if (tableModel == null) {
			// Nine rows by two columns: one row per label in initLabels, with labels and values as
			// the columns.
			tableModel = new FixedTableModel(this, 9, 2);
		}
		return tableModel;
	}

	private String yesNoText(boolean value) {
		return value ? Messages.getString("STR_79") : Messages.getString("STR_80");
	}

	@Override
	public final void setFont(Font font) {
		// Stores the font before passing it on, so the renderer sees later font changes through
		// peekTableFont.
		this.font = font;
		super.setFont(font);
	}

	// Accessor used by the table cell renderer

	static final Font peekTableFont(SummaryPanel outerBean) {
		return outerBean.font;
	}

}
