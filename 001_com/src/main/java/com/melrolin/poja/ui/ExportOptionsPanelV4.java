package com.melrolin.poja.ui;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PojaOutputTarget;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.ProjectFile;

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

/**
 * A read-only two-column summary of an item's export settings, with labels in column 0 and values
 * in column 1, in three titled sections. getTableModel, populateLabels and refresh must agree on
 * the same row layout.
 */
public class ExportOptionsPanelV4 extends JPanel {

	private DefaultTableCellRenderer cellRenderer = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private DefaultTableModel tableModel = null;
	/**
	 * A setFont call made during the JPanel constructor runs before this field's initializer,
	 * which then resets it to null. initLayout's getFont call is what first fills the cache.
	 */
	private Font font = null;
	/**
	 * These are the row indexes of the three section titles, set by populateLabels.
	 */
	private int[] rowStarts = new int[3];

	/**
	 * This is the default constructor
	 */
	public ExportOptionsPanelV4() {
		super();
		// Labels are written once here, and refresh only rewrites column 1.
		initLayout();
	}

	/**
	 * Fills column 1 by row position, so the writes below must follow the row order set in
	 * populateLabels. A null item blanks every value instead.
	 */
	public final void refresh(PresentationItem item) {
		// The font is kept here so the cell renderer can read it through accessFont.
		if (font == null)
			font = getFont();

		if (item != null) {
			// Attributes are cast straight to Boolean or Integer, so a missing attribute or one of
			// another type throws here.
			boolean sliderEnabled = ((Boolean) item.getAttribute(107))
					.booleanValue();
			int fileFormat = ((Integer) item.getAttribute(116)).intValue();
			int outputTarget = ((Integer) item.getAttribute(129)).intValue();

			// the output target only applies to the BlackBerry format
			if (fileFormat != 2)
				outputTarget = 0;

			// Any format other than BlackBerry shows target 0's name. For example, format 1 with
			// stored target 3 still shows target 0.
			String outputTargetName = PojaOutputTarget.create(outputTarget)
					.getName();

			boolean includeNotes = ((Boolean) item.getAttribute(134))
					.booleanValue();
			boolean includeText = ((Boolean) item.getAttribute(133))
					.booleanValue();

			boolean waitAnimDone = ((Boolean) item.getAttribute(110))
					.booleanValue();
			boolean waitSlideDone = ((Boolean) item.getAttribute(109))
					.booleanValue();
			boolean use2000TimingScheme = ((Boolean) item.getAttribute(120))
					.booleanValue();
			boolean autoAnim = ((Boolean) item.getAttribute(106))
					.booleanValue();
			boolean addMouseClick = ((Boolean) item.getAttribute(104))
					.booleanValue();
			boolean useCustomizedLink = ((Boolean) item.getAttribute(132))
					.booleanValue();

			int jpegQuality = ((Integer) item.getAttribute(102)).intValue();
			boolean recompressJPEG = ((Boolean) item.getAttribute(103))
					.booleanValue();

			int audioBits = ((Integer) item.getAttribute(8)).intValue();

			boolean useVideo = ((Boolean) item.getAttribute(105)).booleanValue();
			boolean imptClassic = ((Boolean) item.getAttribute(117)).booleanValue();

			String playerTitle = item.getDisplayName();
			// first enabled video preset, or 0 if none is enabled
			int videoPreset = 0;
			// Slots 0 to 6 are checked in order and the lowest enabled one wins. For example, if
			// slots 2 and 5 are enabled, slot 2 is used.
			for (int i = 0; i <= 6; i++) {
				// Slots are fetched until one is selected, so every slot up to the first selected
				// one, or all seven if none is selected, must exist.
				if (item.getTrackItem(i).isSelected() == true) {
					videoPreset = i;
					break;
				}
			}

			// Options 10, 11 and 13 are read for the chosen preset slot.
			int videoRate = ((Integer) item.getTrackValue(10, videoPreset))
					.intValue();
			// The frame rate is shown as stored, so option 11 must hold a String.
			String frameRate = ((String) item.getTrackValue(11, videoPreset));
			int overhead = ((Integer) item.getTrackValue(13, videoPreset))
					.intValue();

			boolean needsJava = ((Boolean) item.getAttribute(113))
					.booleanValue();
			boolean needsZip = ((Boolean) item.getAttribute(114))
					.booleanValue();
			boolean needsSCORM = ((Boolean) item.getAttribute(111))
					.booleanValue();
			boolean needsIPK = ((Boolean) item.getAttribute(112))
					.booleanValue();

			boolean bbWebFiles = ((Boolean) item.getAttribute(30))
					.booleanValue();
			boolean exportNotesTextHtml = ((Boolean) item.getAttribute(29))
					.booleanValue();
			boolean exportNotesToText = ((Boolean) item.getAttribute(118))
					.booleanValue();
			boolean autoLoop = ((Boolean) item.getAttribute(6)).booleanValue();
			boolean preserveSlideTransitions = ((Boolean) item
					.getAttribute(130))
					.booleanValue();

			// An unknown format leaves this cell empty instead of failing.
			String myFileFormat = "";
			switch (fileFormat) {
			case 0:
				myFileFormat = ApplicationBase
						.getMessage("CLASSIC_FILE_FORMAT");
				break;
			case 1:
				myFileFormat = ApplicationBase.getMessage("NEW_FILE_FORMAT");
				break;
			case 2:
				myFileFormat = ApplicationBase
						.getMessage("BLACKBERRY_ALX_FORMAT");
			}

			// The model must already hold the labels and row count set at construction.
			TableModel m = getTable().getModel();

			// Row 0 is the section title, so values start at row 1.
			int i = 1;
			m.setValueAt(playerTitle, i++, 1);
			m.setValueAt(myFileFormat, i++, 1);
			// Row indexes are saved as the rows are written, so the "-" overrides at the end hit
			// the same rows even when optional rows shift the count.
			int IC = i; // index of the Compress-box
			m.setValueAt(textFor(imptClassic), i++,
					1);
			// SSD is row 4 and IT is row 5, just after the compress row at 3.
			int SSD = i;
			m.setValueAt(outputTargetName, i++, 1);
			int IT = i;
			m.setValueAt(textFor(includeText), i++,
					1);
			m.setValueAt(textFor(includeNotes), i++,
					1);

			m.setValueAt(textFor(sliderEnabled), i++,
					1);

			String timingScheme = use2000TimingScheme ? ApplicationBase
					.getMessage("USE_2000_TIMING_SCHEME") : ApplicationBase
					.getMessage("USE_2002_TIMING_SCHEME");

			// Moves past the blank row and the title of the next section, from row 8 to row 10.
			i += 2; // skip the blank row and the section title
			m.setValueAt(textFor(waitAnimDone), i++,
					1);
			m.setValueAt(textFor(waitSlideDone), i++,
					1);
			m.setValueAt(timingScheme, i++, 1);
			m.setValueAt(textFor(autoAnim), i++, 1);

			// With a customized link, the mouse-click row shows "-" but still uses up its row.
			if (useCustomizedLink)
				m.setValueAt("-", i++, 1);
			else
				m.setValueAt(textFor(addMouseClick), i++,
						1);

			m.setValueAt(textFor(useCustomizedLink), i++,
					1);

			// Any audio bit depth other than 8 or 16 is shown as enhanced sound.
			String soundFormat = ApplicationBase
					.getMessage("ENHANCED_SOUND");

			switch (audioBits) {
			case 8:
				soundFormat = ApplicationBase.getMessage("MU_LAW_SOUND");
				break;
			case 16:
				soundFormat = ApplicationBase.getMessage("PCM_SOUND");
			}

			// SF is row 16.
			int SF = i;
			m.setValueAt(soundFormat, i++, 1);
			// The quality is shown as a plain number with a percent sign, so 75 gives "75%".
			m.setValueAt(jpegQuality + "%", i++,
					1);
			m.setValueAt(textFor(recompressJPEG), i++,
					1);
			m.setValueAt(textFor(useVideo), i++, 1);

			// LV is row 20, so the three video rows are 20 to 22.
			int LV = i; // index of the first video setting
			// A rate of 0 shows the still key instead of "0 kbps".
			String bitrateString = (videoRate == 0) ? ProjectFile.STILL_KEY
					: videoRate + " " + ApplicationBase.getMessage("KBPS");

			m.setValueAt(bitrateString, i++, 1);
			m.setValueAt(frameRate, i++, 1);
			m.setValueAt(overhead + "%", i++, 1);

			// This moves from row 23 to row 25.
			i += 2; // skip the blank row and the section title
			m.setValueAt(textFor(autoLoop), i++, 1);
			m.setValueAt(textFor(bbWebFiles), i++, 1);
			m.setValueAt(textFor(exportNotesTextHtml), i++, 1);
			m.setValueAt(textFor(exportNotesToText), i++, 1);
			int BBW = i; // index of the BlackBerry web files row
			m.setValueAt(textFor(preserveSlideTransitions), i++, 1);
			m.setValueAt(textFor(needsJava), i++,
					1);
			m.setValueAt(textFor(needsZip), i++, 1);

			int IPK = 0; // index of the last distribution option
			// These two rows exist only when the model has 34 rows; see getTableModel.
			if (ImpResource.isJapanese() != 1) {
				m.setValueAt(textFor(needsSCORM), i++,
						1);
				// IPK is row 33 in the 34-row layout.
				IPK = i;
				m.setValueAt(textFor(needsIPK), i++,
						1);
			}

			// compression only applies to the new file format
			if (fileFormat != 1) {
				// The overrides come after every value has been written, so each "-" replaces the
				// value already in that row.
				m.setValueAt("-", IC, 1);
			}

			// no sound format choice for BlackBerry files
			if (fileFormat == 2) {
				m.setValueAt("-", SF, 1);
			}

			// BlackBerry-only options
			if (fileFormat != 2) {
				m.setValueAt("-", BBW, 1);
				m.setValueAt("-", SSD, 1);
				m.setValueAt("-", IT, 1);
				// IT + 1 is the include-notes row just after include-text.
				m.setValueAt("-", IT + 1, 1);
			}

			// The I() check keeps IPK, still 0 here, from blanking the value in row 0.
			if (needsSCORM == false
					&& ImpResource.isJapanese() != 1) {
				m.setValueAt("-", IPK, 1);
			}

			// LV, LV + 1 and LV + 2 are the bitrate, frame-rate and overhead rows.
			if (useVideo == false) { // disable video settings
				m.setValueAt("-", LV, 1);
				m.setValueAt("-", LV + 1, 1);
				m.setValueAt("-", LV + 2, 1);
			}
		} else {
			// Labels stay, and every value, section rows included, becomes empty.
			clearValues();
		}

	}

	/**
	 * Blanks only column 1; the labels in column 0 stay.
	 */
	private void clearValues() {
		// The model's own count is used, so this fits both the 32-row and the 34-row layouts.
		int limit = tableModel.getRowCount();
		for (int r = 0; r < limit; r++) {
			tableModel.setValueAt("", r, 1);
		}
	}

	//
	// PRIVATE METHODS
	//

	private void initLayout() {
		setLayout(new BorderLayout());

		setBackground(Color.white);
		// The scroll pane creates the table and its model, which populateLabels needs.
		add(getScrollPane(), BorderLayout.CENTER);
		// The cache is filled here as well as in refresh, so the renderer has a font before the
		// first refresh.
		font = getFont();
		populateLabels();
	}

	/**
	 * Writes column 0 labels and records where each section starts. For 34 rows the sections start
	 * at 0, 9 and 24.
	 */
	private void populateLabels() {
		int row = 0;

		rowStarts[0] = row;
		TableModel m = getTable().getModel();
		m.setValueAt(ApplicationBase
				.getMessage("FILE_SELECTION_TAB0_TITLE"),
				row++, 0);
		m.setValueAt(ApplicationBase.getMessage("STR_6"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("MELROLIN_FILE_FORMAT"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("COMPRESS_MELROLIN_DATA"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("TARGET_SCREEN_DIMENSIONS"), row++,
				0);
		m
				.setValueAt(ApplicationBase
						.getLabel("BB_INCLUDE_TEXT"), row++,
						0);
		m.setValueAt(ApplicationBase
				.getLabel("BB_INCLUDE_NOTES"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("INLCUDE_PLAYBACK_CONTROLS"), row++,
				0);
		// A blank row separates sections; rowStarts[n] - 1 points at it.
		m.setValueAt("", row++, 0);

		rowStarts[1] = row;
		m.setValueAt(ApplicationBase
				.getMessage("FILE_SELECTION_TAB1_TITLE"),
				row++, 0);
		m
				.setValueAt(
						ApplicationBase.getLabel("WAIT_FOR_SOUND_AT_ANIMATION_END"),
						row++, 0);
		m.setValueAt(ApplicationBase.getLabel("WAIT_FOR_SOUND_AT_SLIDE_END"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("TIMING_SCHEME_BORDER_TITLE"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("AUTO_ANIMATIONS"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("STR_195"), row++,
				0);
		m
				.setValueAt(
						ApplicationBase.getLabel("USE_CUSTOMIZED_LINK"), row++,
						0);

		m.setValueAt(ApplicationBase
				.getLabel("SOUND_FORMAT"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("STR_7"), row++,
				0);

		m.setValueAt(ApplicationBase
				.getLabel("ALWAYS_RECOMPRESS_JPEG_IMAGES"),
				row++, 0);
		m.setValueAt(ApplicationBase
				.getLabel("ENCODE_VIDEO"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("BITRATE"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("FRAME_RATE"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("NETWORK_OVERHEAD"), row++,
				0);
		m.setValueAt("", row++, 0);

		rowStarts[2] = row;
		m.setValueAt(ApplicationBase
				.getMessage("FILE_SELECTION_TAB2_TITLE"),
				row++, 0);
		m.setValueAt(ApplicationBase
				.getLabel("GENERATE_HTML"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("GENERATE_ZIP_PACKAGE"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("GENERATE_SCORM_PACKAGE"), row++,
				0);
		m.setValueAt(ApplicationBase
				.getLabel("GENERATE_IPK_PACKAGE"), row++,
				0);

		m.setValueAt(ApplicationBase
				.getLabel("GENERATE_BB_WEB_FILES"), row++,
				0);

		m.setValueAt(ApplicationBase
				.getMessage("EXPORT_NOTES_TO")
				+ " "
				+ ApplicationBase
						.getLabel("EXPORT_NOTES_HTML_CHECK_BOX"),
				row++, 0);
		m.setValueAt(ApplicationBase
				.getMessage("EXPORT_NOTES_TO")
				+ " "
				+ ApplicationBase.getLabel("EXPORT_NOTES_TEXT_CHECK_BOX"),
				row++, 0);

		// Must match the row count chosen in getTableModel, or setValueAt runs past the model.
		if (ImpResource.isJapanese() != 1) {
			m.setValueAt(ApplicationBase
					.getMessage("EXPORT_NOTES_TO")
					+ " "
					+ ApplicationBase
							.getLabel("GENERATE_SCRIPT_FILE"),
					row++, 0);
			m
					.setValueAt(
							ApplicationBase
									.getLabel("INCLUDE_PT_TAGS_IN_SCRIPT"),
							row++, 0);
		}

		int rowCount = m.getRowCount();

		// Every value starts as "-" until refresh fills it.
		for (int r = 0; r < rowCount; r++)
			m.setValueAt("-", r, 1);

		// section titles and the blank rows before them show no value
		m.setValueAt("", rowStarts[0], 1);

		m.setValueAt("", rowStarts[1], 1);
		// rowStarts[1] - 1 is row 8 and rowStarts[2] - 1 is row 23, the two blank separators.
		m.setValueAt("", rowStarts[1] - 1, 1);

		m.setValueAt("", rowStarts[2], 1);
		m.setValueAt("", rowStarts[2] - 1, 1);
	}

	private JTable getTable() {
		if (table == null) {
			// The table is built lazily. The first call, from getScrollPane, also creates the
			// model.
			table = new JTable();
			table.setModel(getTableModel());
			table.setShowGrid(false);
			// No header, grid or spacing, so the table reads as a plain list.
			table.setTableHeader(null);
			table.setRowMargin(0);
			table.setIntercellSpacing(new Dimension(0, 0));
			table.setBackground(Color.white);
			// One renderer for all cells; it gets this panel to read rowStarts and the font.
			table.setDefaultRenderer(Object.class, getCellRenderer());
		}
		return table;
	}

	private DefaultTableCellRenderer getCellRenderer() {
		if (cellRenderer == null) {
			cellRenderer = new HighlightingCellRenderer(this, this);
		}
		return cellRenderer;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setBackground(Color.white);
			scrollPane.setViewportView(getTable());
			// Always showing the scroll bar keeps the table width the same whether or not the rows
			// overflow.
			scrollPane
					.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		}
		return scrollPane;
	}

	/**
	 * The row count must equal the rows populateLabels writes: 9 + 15 + 10 = 34, or 32 without the
	 * two script rows.
	 */
	private DefaultTableModel getTableModel() {
		if (tableModel == null) {

			// 34 rows means 3 sections of labels plus 2 blank rows.
			int rowCount = 34;

			// the two script file rows are left out in this edition
			if (ImpResource.isJapanese() == 1) {
				// Two fewer rows: the script-file and PT-tags rows are not added when I() is 1.
				rowCount = 32;
			}

			// Two columns match the label column 0 and value column 1 used throughout.
			tableModel = new NonEditableTableModel(this, rowCount, 2);
		}
		return tableModel;
	}

	private String textFor(boolean state) {
		// STR_79 is shown for true and STR_80 for false.
		return (state == true) ? ApplicationBase.getMessage("STR_79")
				: ApplicationBase.getMessage("STR_80");
	}

	//
	// Overridden methods
	//

	@Override
	public final void setFont(Font f) {
		// Keeps the cached font in step for the renderer.
		font = f;
		// The cache takes whatever font is passed, null included.
		super.setFont(f);
	}

	/**
	 * Returns the live array, not a copy.
	 */
	static final int[] getRowStarts(ExportOptionsPanelV4 panel) {
		return panel.rowStarts;
	}

	static final Font getFontCache(ExportOptionsPanelV4 panel) {
		// This is null only until initLayout reads the font, unless setFont is later given null.
		return panel.font;
	}
}
