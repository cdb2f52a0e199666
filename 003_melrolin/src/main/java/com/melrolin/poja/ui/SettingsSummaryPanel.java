package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.ImpResource;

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

/**
 * 
 * This panel shows a conversion settings summary.
 * 
 */

public class SettingsSummaryPanel extends JPanel
{
	private DefaultTableCellRenderer cellRenderer = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	private DefaultTableModel tableModel = null;
	
	private Font font = null;
	
	private int [] rowIndexes = new int [3]; 
	
	/**
	 * Constructor.
	 */
	public SettingsSummaryPanel()
	{
		super();
		initLayout();
	}
	
	/**
	 * Populate the panel using the specified <code>ConversionSettings</code> object.
	 * 
	 * @param settings The object containing the settings with which to populate the panel
	 */
	public final void populate (ConversionSettings settings)
	{
		if (font == null)
			font = getFont();
		
		if (null != settings ) 
		{
			//File info
			
			boolean includePlaybackControls = ((Boolean) settings.getSetting(107)).booleanValue();
			// Setting 116 selects the file format: 0, 1 and 2 map to format names below, and any
			// other value leaves the version cell empty.
			int formatVersion = ((Integer) settings.getSetting(116)).intValue();
			
			//Animation settings
			boolean waitAnimEnd = ((Boolean) settings.getSetting(110)).booleanValue();
			boolean waitSlideEnd = ((Boolean) settings.getSetting(109)).booleanValue();
			boolean use2000SchemeFlag = ((Boolean) settings.getSetting(120)).booleanValue();
			boolean autoAnimFlag = ((Boolean) settings.getSetting(106)).booleanValue();
			boolean altLinkFlag = ((Boolean) settings.getSetting(104)).booleanValue();
			boolean customLink = ((Boolean) settings.getSetting(132)).booleanValue();
			int nwOverhead = ((Integer) settings.getSetting(102)).intValue();

			//Miscellaneous settings
			boolean reCompress = ((Boolean) settings.getSetting(103)).booleanValue();
			boolean encodeFlag = ((Boolean) settings.getSetting(105)).booleanValue();
			String copyFiles = ConversionSettings.getOutputPath(settings);
			
			int ix = -1;
			boolean haveSpeed = false;
			
			//Check for which speed index is set
			while ((ix < 6) && (haveSpeed == false))
			{
				// Indexes 0 through 6 are tried in order and the first set entry wins; the
				// increment runs before the test, so the loop stops with ix at most 6.
				ix++;
				if (settings.getContextEntry(ix).isSelected())
					haveSpeed = true;
			}
			
			// When no speed entry is set, ix has reached 6, so it is reset to 0 to read the first
			// bitrate and frame rate instead.
			if (!haveSpeed)
				ix = 0;  //default to whatever is at index 0
			
			int bitrate = ((Integer) settings.getContextValue(10, ix)).intValue();
			String rate = ((String) settings.getContextValue(11, ix));
			
			//Output Settings
			boolean htmlNotes = ((Boolean) settings.getSetting(113)).booleanValue();
			boolean textNotes = ((Boolean) settings.getSetting(114)).booleanValue();
			boolean zipPackage = ((Boolean) settings.getSetting(30)).booleanValue();
			boolean scormPackage = ((Boolean) settings.getSetting(29)).booleanValue();
			boolean htmlPackage = ((Boolean) settings.getSetting(6)).booleanValue();

			String playerVersion = "";
			
			//Figure out appropriate version string
			switch (formatVersion)
			{
				case 0:
				{
					playerVersion = Messages.getString("CLASSIC_FILE_FORMAT");
					break;
				}

				case 1:
				{
					playerVersion = Messages.getString("NEW_FILE_FORMAT");
					break;
				}
				
				case 2:
				{
					playerVersion = Messages.getString("BLACKBERRY_ALX_FORMAT");
					break;
				}
									
				default:
					break;
			}
			
			// Values go into column 1 in the same row order that populateLabels wrote the labels
			// into column 0; adding or moving a label row needs the same change here.
			TableModel model = getTable().getModel();
			int counter = 1;
			
			String temp = "";
			
			// Counting starts at 1 because row 0 holds the first section title.
			model.setValueAt(copyFiles, counter++, 1);
			model.setValueAt(playerVersion, counter++, 1);
			
			// This row is remembered so that it can be overwritten with "-" once the format
			// version is known.
			int playbackControlsRow = counter;
			
			model.setValueAt(booleanText (includePlaybackControls), counter++, 1);
			
			// The timing scheme text is picked here but written only after the spacer and title
			// rows are skipped.
			if (use2000SchemeFlag == true)
			{
				temp = Messages.getString("USE_2000_TIMING_SCHEME");
			}
			else
			{
				temp = Messages.getString("USE_2002_TIMING_SCHEME");
			}
			
			//Skip the spacer and the section title rows
			counter += 2;
			
			model.setValueAt(booleanText (waitAnimEnd), counter++, 1);
			model.setValueAt(booleanText (waitSlideEnd), counter++, 1);

			model.setValueAt(temp, counter++, 1);
			model.setValueAt(booleanText (autoAnimFlag), counter++, 1);
			// With a customized link, the alternate link value does not apply and is shown as "-".
			if (customLink == true)
			{
				model.setValueAt("-", counter++, 1);
			}
			else
			{
				model.setValueAt(booleanText (altLinkFlag), counter++, 1);
			}

			model.setValueAt(booleanText (customLink), counter++, 1);
			model.setValueAt(nwOverhead + "%", counter++, 1);

			model.setValueAt(booleanText (reCompress), counter++, 1);
			model.setValueAt(booleanText (encodeFlag), counter++, 1);

			// This is the bitrate row; the frame rate row follows at encodeCounter + 1.
			int encodeCounter = counter;
			
			//Output appropriate string
			if (bitrate == 0)
			{
				temp = com.melrolin.ui.ConversionSettings.stillMode;
			}
			else
			{
				temp = bitrate + " " + Messages.getString("KBPS");
			}
			
			model.setValueAt(temp, counter++, 1);
			model.setValueAt(rate, counter++, 1);

			//Skip the spacer and the section title rows
			counter += 2;
			
			model.setValueAt(booleanText (htmlPackage), counter++, 1);
			model.setValueAt(booleanText (zipPackage), counter++, 1);
			model.setValueAt(booleanText (scormPackage), counter++, 1);
			
			model.setValueAt(booleanText (htmlNotes), counter++, 1);
			model.setValueAt(booleanText (textNotes), counter++, 1);
			
			//Check version-specific stuff
			counter = 0;
			
			//Playback controls setting only shown for the new file format
			if (formatVersion != 1)
			{
				// Playback controls are only shown for format version 1, so any other version
				// overwrites the value written above.
				model.setValueAt("-", playbackControlsRow, 1);
			}
				
			//Miscellaneous settings
			if (encodeFlag == false)
			{
				//Disable bit rate and frame rate selections
				model.setValueAt("-", encodeCounter, 1);
				// encodeCounter + 2 is the spacer row that follows the frame rate row, which
				// already holds "-" from populateLabels.
				model.setValueAt("-", encodeCounter + 1, 1);
				model.setValueAt("-", encodeCounter + 2 , 1);
			}
		}
		else
		{
			// A null settings object blanks every value cell, including the section title and
			// spacer rows.
			clearValues();
		}
	}
		
	/**
	 * Clear the values in the settings summary panel.
	 */
	private void clearValues ()
	{
		// Only column 1 is cleared; the labels in column 0 stay in place.
		int outerCtr = tableModel.getRowCount();
		
		for (int i = 0; i < outerCtr; i++)
			{
				tableModel.setValueAt("", i, 1);
			}
	}
	
	/**
	 * Initialize the panel.
	 */
	private void initLayout()
	{
		setLayout(new BorderLayout());
		setBackground(Color.white);
		
		add (getScrollPane(), BorderLayout.CENTER);
		
		// The current font is captured so that getTableFont has a value before any setFont call.
		font = getFont();
		
		populateLabels();
	}
	
	/**
	 * Populate the labels in the settings summary panel.
	 */
	private void populateLabels()
	{
		// rowIndexes keeps the rows of the three section titles; the row just above the second and
		// third titles is a spacer.
		int counter = 0;
		
		rowIndexes[0] = counter;
		
		TableModel model = getTable().getModel();

		model.setValueAt(Messages.getString("FILE_SELECTION_TAB0_TITLE"), counter++, 0);
		model.setValueAt(Messages.getString("STR_6"), counter++, 0);
		model.setValueAt(Messages.getLabel("MELROLIN_FILE_FORMAT"), counter++, 0);
		model.setValueAt(Messages.getLabel("INLCUDE_PLAYBACK_CONTROLS"), counter++, 0);
		// This blank row is the spacer before the second section.
		model.setValueAt("", counter++, 0);
		
		rowIndexes[1] = counter;
		
		model.setValueAt(Messages.getString("FILE_SELECTION_TAB1_TITLE"), counter++, 0);
		model.setValueAt(Messages.getLabel("WAIT_FOR_SOUND_AT_ANIMATION_END"), counter++, 0);
		model.setValueAt(Messages.getLabel("WAIT_FOR_SOUND_AT_SLIDE_END"), counter++, 0);
		model.setValueAt(Messages.getLabel("TIMING_SCHEME_BORDER_TITLE"), counter++, 0);
		
		model.setValueAt(Messages.getLabel("AUTO_ANIMATIONS"), counter++, 0);
		model.setValueAt(Messages.getLabel("STR_195"), counter++, 0);
		model.setValueAt(Messages.getLabel("USE_CUSTOMIZED_LINK"), counter++, 0);
		
		model.setValueAt(Messages.getLabel("STR_7"), counter++, 0);
		model.setValueAt(Messages.getLabel("ALWAYS_RECOMPRESS_JPEG_IMAGES"), counter++, 0);
		model.setValueAt(Messages.getLabel("ENCODE_VIDEO"), counter++, 0);
		
		model.setValueAt(Messages.getLabel("BITRATE"), counter++, 0);
		model.setValueAt(Messages.getLabel("FRAME_RATE"), counter++, 0);
		
		model.setValueAt("", counter++, 0);

		rowIndexes[2] = counter;
		
		model.setValueAt(Messages.getString("FILE_SELECTION_TAB2_TITLE"), counter++, 0);
		model.setValueAt(Messages.getLabel("GENERATE_HTML"), counter++, 0);
		model.setValueAt(Messages.getLabel("GENERATE_ZIP_PACKAGE"), counter++, 0);
		model.setValueAt(Messages.getLabel("GENERATE_SCORM_PACKAGE"), counter++, 0);
		model.setValueAt(Messages.getString("EXPORT_NOTES_TO") + " " + Messages.getLabel("EXPORT_NOTES_HTML_CHECK_BOX"), counter++, 0);
		model.setValueAt(Messages.getString("EXPORT_NOTES_TO") + " " + Messages.getLabel("EXPORT_NOTES_TEXT_CHECK_BOX"), counter++, 0);
	    
		//Fill the value column with placeholders, then blank the title and spacer rows
		int outerCtr = model.getRowCount();
		
		// The loop runs over every row of the model, which can be more than the 23 labelled rows
		// (24 by default, 28 when Japanese), so rows with no label also show "-".
		for (int i = 0; i < outerCtr; i++)
		{
			model.setValueAt("-", i, 1);
		}
		
		// Title and spacer rows get an empty value so that only setting rows show "-".
		model.setValueAt("", rowIndexes[0], 1);
		model.setValueAt("", rowIndexes[1], 1);
		model.setValueAt("", rowIndexes[1] - 1, 1);
		model.setValueAt("", rowIndexes[2], 1);
		model.setValueAt("", rowIndexes[2] - 1, 1);
	}
	
	/**
	 * Return a reference to the table in the panel.
	 * 
	 * @return Returns a reference to the table in the panel
	 */
	private JTable getTable ()
	{
		if (table == null)
			{
				table = new JTable();
				
				table.setModel (getTableModel());
				
				table.setShowGrid (false);
				table.setTableHeader (null);
				table.setRowMargin (0);				
				table.setIntercellSpacing (new Dimension (0, 0));
				
				table.setBackground(Color.white);
				
				// The renderer is registered for the Object class, so it serves every column whose
				// class resolves to Object.
				Object o = new Object();
				
				table.setDefaultRenderer (o.getClass(), getCellRenderer());
			}
		
		return table;
	}
	
	/**
	 * Return a reference to the cell renderer for the table in the panel.
	 * 
	 * @return Returns a reference to the cell renderer for the table in the panel
	 */
	private DefaultTableCellRenderer getCellRenderer()
	{
		if (null == cellRenderer)
			cellRenderer = new HighlightCellRenderer (this, this);
		
		return cellRenderer;
	}
	
	/**
	 * Return a reference to the scroll pane in the panel.
	 * 
	 * @return Returns a reference to the scroll pane in the panel
	 */
	private JScrollPane getScrollPane()
	{
		if (scrollPane == null)
			{
				scrollPane = new JScrollPane();
			
				scrollPane.setBackground(Color.white);
				
				scrollPane.setViewportView (getTable());
				
				scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			}
		
		return scrollPane;
	}
	
	/**
	 * Return a reference to the table model in the panel.
	 * 
	 * @return Returns a reference to the table model in the panel
	 */
	private DefaultTableModel getTableModel()
	{
		if (tableModel == null)
			{
				int rows = 24;
				
				// The Japanese layout gets four more rows than the 24 rows used otherwise.
				if (ImpResource.isJapanese() == 1)
					rows = 28;
				
				tableModel = new SettingsSummaryTableModel (this, rows, 2);
				
				// Column count 2 is set again: column 0 holds labels and column 1 holds values.
				if (tableModel != null)
					tableModel.setColumnCount (2);
			}
			
		return tableModel;
	}
		
	/**
	 * Return a "Yes"/"No" string value based on the specified boolean.
	 * 
	 * @param val Defines whether we return a "Yes" value or a "No value
	 * @return Returns either a "Yes" or a "No" value, according to the <code>val</code> parameter
	 */
	private String booleanText (boolean val)
	{
		if (val)
			return Messages.getString("STR_79");
		else
			return Messages.getString("STR_80");
	}
	
	/**
	 * Set the font used to display text within this panel.
	 * 
	 * @param f The font to use
	 */
	@Override
	public final void setFont(Font f)
	{
		// The font is stored before the super call, because getTableFont reads this field and not
		// the component's font.
		font = f;
		
		super.setFont (f);
	}
	
	/**
	 * Return a reference to the table widget's font. 
	 * 
	 * @param panel The panel whose font is returned
	 * @return A reference to the table widget's font
	 */
	static final Font getTableFont (SettingsSummaryPanel panel)
	{
		return panel.font;
	}

	/**
	 * Return a reference to the row indexes array.
	 * 
	 * @param panel The panel whose row indexes are returned
	 * @return A reference to the row indexes array
	 */
	static final int [] getRowIndexes (SettingsSummaryPanel panel)
	{
		return panel.rowIndexes;
	}
}
