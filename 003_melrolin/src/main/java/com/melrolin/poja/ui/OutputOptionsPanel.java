/*
 * Builds the white options panel for a conversion from lazily created parts: a save-location
 * section on top, then a two-column grid with output format and JPEG settings on the left, and
 * timing scheme, include check boxes, target size and OK/Cancel on the right. applySettings loads
 * every part from a ConversionSettings, or from DataHandler defaults when that is null, and
 * finishes through this panel's setters, which fire the bound properties targetSize,
 * includeSlideText and includeSlideNotes. Relay objects attached in initLayout and in the
 * sub-panel getters receive those changes. Listener classes reach private state through the static
 * accessors at the end.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.FileListPanel;
import com.melrolin.poja.Messages;
import com.melrolin.poja.OutputTarget;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.UiColors;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A panel to set up all the options for conversion.
 */

public class OutputOptionsPanel extends ConfigPanel {

	private static final long serialVersionUID = -4034396201881418016L;

	private boolean initialized = false;
	/**
	 * Mirrors of the include check boxes: the notes default of true matches the notes box being
	 * created selected, and the text default of false matches the text box starting unselected.
	 */
	private boolean includeSlideText = false;
	private boolean includeSlideNotes = true;

	/**
	 * Last value given to setTargetSize; its id becomes the old value of the next targetSize
	 * event, or 0 while this is null.
	 */
	private OutputTarget targetSize = null;
	private SaveLocationPanel saveLocationPanel = null;
	private JPanel optionsPanel = null;
	private OutputFormatPanel outputFormatPanel = null;
	private JpegSettingsPanel jpegSettingsPanel = null;
	private TimingSchemePanel timingSchemePanel = null;
	private JPanel formatPanel = null;
	private JComboBox targetSizeCombo = null;
	private JPanel targetSizePanel = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JPanel mainPanel = null;

	private JCheckBox unusedCheckBox = null;
	private JPanel settingsPanel = null;
	private JPanel checkBoxPanel = null;
	private JCheckBox includeTextCheckBox = null;
	private JCheckBox includeNotesCheckBox = null;
	private JPanel includePanel = null;
	private JPanel targetSizeSection = null;
	private JPanel targetPanel = null;

	/**
	 * default constructor
	 */
	public OutputOptionsPanel() {
		super();

		initLayout();
	}

	/**
	 * Creates a panel with the default layout
	 * 
	 */
	private void initLayout() {
		setBackground(Color.white);

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(5);
		setLayout(borderLayout);
		// Starts with the generic title; applySettings replaces it with a title naming the file
		// once settings are supplied.
		setBorder(createTitleBorder(null));

		// Building the settings panel runs the whole getter chain, so every field the layout uses,
		// including the combo and both check boxes read by the static accessors, is set before the
		// constructor returns.
		add(getSettingsPanel(), BorderLayout.CENTER);

		// Relays for this panel's own bound properties; includeSlideText, includeSlideNotes and
		// targetSize are fired by the matching setters further down.
		addPropertyChangeListener("createBbWebAssets", new ChangeRelay(this));

		addPropertyChangeListener("includeSlideText", new IncludeSlideTextRelay(this));

		addPropertyChangeListener("includeSlideNotes", new IncludeSlideNotesRelay(this));

		addPropertyChangeListener("targetSize", new TargetSizeRelay(this));

	}

	/**
	 * Creates a titled border for the panel
	 * 
	 */
	private Border createTitleBorder(ConversionSettings settings) {
		TitledBorder rBords = null;

		if (settings == null) {
			// With no settings, the title is the generic STR_2 label with one space of padding on
			// each side.
			rBords = BorderFactory.createTitledBorder(null, " " + Messages.getLabel("STR_2") + " ", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null);
		} else {
			String fileName = settings.getFileName();

			// Example: for file name talk.ppt the title reads " <STR_164 text> for talk.ppt "; the
			// word "for" is hard-coded and not looked up in Messages.
			StringBuilder titleBuffer = new StringBuilder(" ").append(Messages.getString("STR_164")).append(" ").append("for ").append(fileName)
					.append(" ");
			rBords = BorderFactory.createTitledBorder(null, titleBuffer.toString(), TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, null, null);
		}
		return rBords;
	}

	/**
	 * Lazily creates the SaveLocationPanel, which manages the directory that the output will be saved in.
	 */
	private SaveLocationPanel getSaveLocationPanel() {
		if (saveLocationPanel == null) {
			saveLocationPanel = new SaveLocationPanel();
			// The new panel takes whatever config this panel holds when it is first created;
			// setConfig later pushes any replacement config to it.
			saveLocationPanel.setConfig(getConfig());
		}
		return saveLocationPanel;
	}
	
	@Override
	public final void setConfig(FileListPanel config) {
		// The save-location panel receives the new config before the superclass setter runs, so
		// both work from the same FileListPanel afterwards.
		getSaveLocationPanel().setConfig(config);
		super.setConfig(config);
	}

	private JPanel getOptionsPanel() {
		if (optionsPanel == null) {
			// One row, two columns, 10 pixels apart; GridLayout gives the format column on the
			// left and the main column on the right equal widths.
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			gridLayout.setHgap(10);
			gridLayout.setColumns(2);
			optionsPanel = new JPanel();
			optionsPanel.setBackground(Color.white);
			optionsPanel.setLayout(gridLayout);
			optionsPanel.add(getFormatPanel(), null);
			optionsPanel.add(getMainPanel(), null);
		}
		return optionsPanel;
	}

	/**
	 * Lazily creates the JpegSettingsPanel, which allows the user to set the jpeg quality for the
	 * conversion.
	 * 
	 */
	private JpegSettingsPanel getJpegSettingsPanel() {
		if (jpegSettingsPanel == null) {
			jpegSettingsPanel = new JpegSettingsPanel();
			// The relays are attached before the defaults below are applied, so quality 70 and
			// always-recompress true pass through them if those setters fire the named properties.
			jpegSettingsPanel.addPropertyChangeListener("alwaysRecompressJpegs", new RecompressJpegsRelay(this));
			jpegSettingsPanel.addPropertyChangeListener("jpegQuality", new JpegQualityRelay(this));
			jpegSettingsPanel.setJpegQuality(70);
			jpegSettingsPanel.setAlwaysRecompressJpegs(true);
		}
		return jpegSettingsPanel;
	}

	private OutputFormatPanel getOutputFormatPanel() {
		if (outputFormatPanel == null) {
			outputFormatPanel = new OutputFormatPanel();

			// Each output-format flag fired by the sub-panel has its own relay object holding this
			// panel.
			outputFormatPanel.addPropertyChangeListener("createBlackBerryOutput", new BlackBerryOutputRelay(this));
			outputFormatPanel.addPropertyChangeListener("createPalmOutput", new PalmOutputRelay(this));
			outputFormatPanel.addPropertyChangeListener("createSonyOutput", new SonyOutputRelay(this));
			outputFormatPanel.addPropertyChangeListener("createWindowsMobileOutput", new WindowsMobileOutputRelay(this));
		}
		return outputFormatPanel;
	}

	private TimingSchemePanel getTimingSchemePanel() {
		if (timingSchemePanel == null) {
			timingSchemePanel = new TimingSchemePanel();

			// Only the playAnimationsAs2000 property of the timing panel is relayed.
			timingSchemePanel.addPropertyChangeListener("playAnimationsAs2000", new TimingSchemeRelay(this));
		}
		return timingSchemePanel;
	}

	/**
	 * This method initializes formatPanel
	 * 
	 */
	private JPanel getFormatPanel() {
		if (formatPanel == null) {
			formatPanel = new JPanel();
			formatPanel.setBackground(Color.white);
			// The nested getFormatPanel() call returns the instance assigned just above instead of
			// recursing, because the null check now fails; BoxLayout needs that same container as
			// its target.
			formatPanel.setLayout(new BoxLayout(getFormatPanel(), BoxLayout.Y_AXIS));
			formatPanel.add(getOutputFormatPanel(), null);
			formatPanel.add(getJpegSettingsPanel(), null);
			// A fixed 30-pixel gap sits under the JPEG settings, followed by glue that takes up
			// any remaining height.
			formatPanel.add(Box.createRigidArea(new Dimension(0, 30)));
			formatPanel.add(Box.createGlue());
		}
		return formatPanel;
	}

	/**
	 * This method initializes targetSizeCombo which lists the valid target sizes
	 * 
	 */
	private JComboBox getTargetSizeCombo() {
		if (targetSizeCombo == null) {
			targetSizeCombo = new JComboBox();
			targetSizeCombo.setToolTipText(Messages.getString("TARGET_SCREEN_DIMENSIONS_TOOLTIP"));
			targetSizeCombo.setBackground(UiColors.LIGHT_BLUE);
			// Only target types 1, 2 and 3 are offered; setTargetSize and applySettings find items
			// by getId(), not by position.
			targetSizeCombo.addItem(OutputTarget.ofType(1));
			targetSizeCombo.addItem(OutputTarget.ofType(2));
			targetSizeCombo.addItem(OutputTarget.ofType(3));
			// The listener is added after the items, so the selection change caused by adding the
			// first item never reaches it.
			targetSizeCombo.addActionListener(new TargetSizeComboListener(this));
		}
		return targetSizeCombo;
	}

	/**
	 * This method initializes targetSizePanel
	 * 
	 */
	private JPanel getTargetSizePanel() {
		if (targetSizePanel == null) {
			targetSizePanel = new JPanel();
			BorderLayout borderLayout1 = new BorderLayout();
			JLabel targetSizeLabel = new JLabel();
			targetSizePanel.setLayout(borderLayout1);
			targetSizeLabel.setText(Messages.getLabel("HANDHELD_TARGET_SCREEN_DIMENSIONS"));
			borderLayout1.setVgap(1);

			// Extra top inset on Mac OS
			int topInset = 0;

			if (PlatformUtil.isMacOs()) {
				topInset = 6;
			}

			// The border is the platform top inset, 3 pixels left, 0 bottom and 1 right; the label
			// sits above the combo.
			targetSizePanel.setBorder(BorderFactory.createEmptyBorder(topInset, 3, 0, 1));
			targetSizePanel.setBackground(Color.white);
			targetSizePanel.add(targetSizeLabel, BorderLayout.NORTH);
			targetSizePanel.add(getTargetSizeCombo(), BorderLayout.SOUTH);
		}
		return targetSizePanel;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(7);
			flowLayout.setVgap(0);
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonPanel.setLayout(flowLayout);
			// The 10-pixel rigid area is added first, so in the right-aligned row it sits to the
			// left of OK.
			buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
			buttonPanel.setBackground(Color.white);
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes okButton
	 * 
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText(Messages.getString("STR_21"));
			okButton.setToolTipText(Messages.getString("STR_45"));
			okButton.setBackground(UiColors.PURE_WHITE);

			// Buttons get the fixed sizes from ButtonSizes on every platform except Mac OS, where
			// their default preferred size is kept.
			if (PlatformUtil.isMacOs() == false) {
				okButton.setPreferredSize(ButtonSizes.OK_BUTTON_SIZE);
			}

			okButton.addActionListener(new ConfigActionListener(this));
		}
		return okButton;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			// Japanese UI text gets a 1-pixel margin on all sides; isJapanese returns an int,
			// which is compared with 1.
			if (ImpResource.isJapanese() == 1) {
				cancelButton.setMargin(new Insets(1, 1, 1, 1));
			}
			cancelButton.setText(Messages.getString("STR_20"));
			cancelButton.setToolTipText(Messages.getString("STR_44"));
			cancelButton.setBackground(UiColors.PURE_WHITE);

			if (PlatformUtil.isMacOs() == false) {
				cancelButton.setPreferredSize(ButtonSizes.CANCEL_BUTTON_SIZE);
			}

			cancelButton.addActionListener(new ConfigCancelListener(this));
		}
		return cancelButton;
	}

	/**
	 * This method initializes mainPanel
	 * 
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setVgap(5);
			mainPanel = new JPanel();
			mainPanel.setBackground(Color.white);
			mainPanel.setLayout(borderLayout);
			// Timing scheme on top, include check boxes in the centre taking any spare height, and
			// target size plus buttons at the bottom.
			mainPanel.add(getTimingSchemePanel(), BorderLayout.NORTH);
			mainPanel.add(getIncludePanel(), BorderLayout.CENTER);
			mainPanel.add(getTargetPanel(), BorderLayout.SOUTH);

		}
		return mainPanel;
	}

	/**
	 * Copies the selected file's export settings onto each entry that getElements yields; with no
	 * entries, or with no selected file, nothing is copied.
	 */
	private void copyOptions() {
		ConversionSettings configObject = null;

		if (getConfig().getEntryCount() > 0) {
			configObject = (ConversionSettings) getConfig().getSelectedFile();

			if (configObject != null) {
				Enumeration<ConversionSettings> en = getConfig().getElements();

				while (en.hasMoreElements()) {
					ConversionSettings scanObject = en.nextElement();
					ConversionSettings.copyExportSettings(configObject, scanObject);
				}
			}
		}
	}

	private void saveOptions() {
		// Passes the selected file and each of thirteen option ids to copyValue; ids 129, 120,
		// 102, 103, 116, 130, 133 and 134 are the same ones SummaryPanel reads back for display.
		ConversionSettings curObj = (ConversionSettings) getConfig().getSelectedFile();

		getConfig().copyValue(curObj, 116);
		getConfig().copyValue(curObj, 0);
		getConfig().copyValue(curObj, 129);
		getConfig().copyValue(curObj, 102);
		getConfig().copyValue(curObj, 103);
		getConfig().copyValue(curObj, 130);
		getConfig().copyValue(curObj, 120);
		getConfig().copyValue(curObj, 134);
		getConfig().copyValue(curObj, 133);
		getConfig().copyValue(curObj, 135);
		getConfig().copyValue(curObj, 136);
		getConfig().copyValue(curObj, 137);
		getConfig().copyValue(curObj, 138);

		// commit runs once, after all thirteen copies.
		getConfig().commit();
	}

	/**
	 * Sets the target size displayed in the combobox.
	 */
	public final void setTargetSize(OutputTarget newSize) {
		int oldOption = 0;

		if (targetSize != null) {
			oldOption = targetSize.getId();
		}

		targetSize = newSize;

		int newOption = 0;

		if (newSize != null) {
			newOption = targetSize.getId();
		}

		// The event carries ids rather than objects; Component.firePropertyChange with ints sends
		// nothing when both are equal, for example null to null gives 0 and 0.
		firePropertyChange("targetSize", oldOption, newOption);

		int sel = 0;
		OutputTarget phsize = null;
		int maxIndex = getTargetSizeCombo().getItemCount();

		// Keeps the first index whose item id equals newOption; if none matches, sel stays 0 and
		// the first item is shown, as happens for a null target unless some item has id 0.
		for (int ii = 0; ii < maxIndex; ii++) {
			phsize = (OutputTarget) getTargetSizeCombo().getItemAt(ii);

			if (phsize.getId() == newOption) {
				sel = ii;
				break;
			}
		}

		getTargetSizeCombo().setSelectedIndex(sel);
	}

	@Override
	public final void applySettings(ConversionSettings settings, DataHandler ini) {
		int maxIndex = 0;
		int checkObj = 1;
		int optionValue = 0;
		// Fallback kept when no combo item matches option 129; it is not one of the three items,
		// so setTargetSize then selects index 0 unless its id matches one of them.
		OutputTarget targetObj = OutputTarget.ofType(0);
		boolean includeSlideNotes;
		boolean includeSlideText;

		// The border is built before branching and applied later; null settings give the generic
		// title.
		Border rBords = createTitleBorder(settings);

		if (settings != null) {
			boolean generateBbwebAssets = (Boolean) settings.getSetting(130);
			includeSlideNotes = (Boolean) settings.getSetting(134);
			includeSlideText = (Boolean) settings.getSetting(133);

			// Option 129 holds an Integer target id, which is compared against getId() of each
			// combo item in order, stopping at the first match.
			optionValue = (Integer) settings.getSetting(129);

			maxIndex = getTargetSizeCombo().getItemCount();

			for (int ii = 0; ii < maxIndex; ii++) {
				checkObj = ii;

				OutputTarget candidate = (OutputTarget) getTargetSizeCombo().getItemAt(checkObj);

				if (candidate.getId() == optionValue) {
					targetObj = candidate;
					break;
				}
			}

		} else {

			// Without settings, the first combo item is used, and each include flag comes from its
			// DataHandler key; it is true only for the exact, case-sensitive string "true".
			targetObj = (OutputTarget) getTargetSizeCombo().getItemAt(0);
			boolean generateBbwebAssets = ini.lookup(ConversionSettings.getSettingKey(130)).equals("true");
			includeSlideNotes = ini.lookup(ConversionSettings.getSettingKey(134)).equals("true");
			includeSlideText = ini.lookup(ConversionSettings.getSettingKey(133)).equals("true");
		}

		setBorder(rBords);

		getSaveLocationPanel().applySettings(settings, ini);
		// setTargetSize fires targetSize to its relay before it moves the combo selection.
		setTargetSize(targetObj);

		// The JPEG, output-format and timing panels each read their own values from the same
		// settings or ini pair.
		getJpegSettingsPanel().applySettings(settings, ini);
		getOutputFormatPanel().applySettings(settings, ini);
		getTimingSchemePanel().loadFromSettings(settings, ini);
		// These setters fire includeSlideNotes and includeSlideText to the relays registered in
		// initLayout, then sync the check boxes.
		setIncludeSlideNotes(includeSlideNotes);
		setIncludeSlideText(includeSlideText);
	}

	/**
	 * This method initializes settingsPanel
	 * 
	 */
	private JPanel getSettingsPanel() {
		if (settingsPanel == null) {
			settingsPanel = new JPanel();
			BorderLayout borderLayout1 = new BorderLayout();
			Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			// 5 pixels of padding all round; save location above, and the options grid filling the
			// rest.
			settingsPanel.setBorder(border);
			settingsPanel.setBackground(Color.white);
			borderLayout1.setVgap(5);
			settingsPanel.setLayout(borderLayout1);
			settingsPanel.add(getSaveLocationPanel(), BorderLayout.NORTH);
			settingsPanel.add(getOptionsPanel(), BorderLayout.CENTER);
		}
		return settingsPanel;
	}

	/**
	 * This method initializes targetPanel
	 * 
	 */
	private JPanel getTargetPanel() {
		if (targetPanel == null) {
			targetPanel = new JPanel();
			// As in getFormatPanel, the nested getter call returns the instance just assigned,
			// which BoxLayout needs as its target.
			targetPanel.setLayout(new BoxLayout(getTargetPanel(), BoxLayout.Y_AXIS));
			targetPanel.setBackground(Color.WHITE);
			targetPanel.add(getTargetSizeSection(), null);

			// A 10-pixel gap separates the target-size section from the buttons, and glue below
			// them absorbs leftover height.
			targetPanel.add(Box.createRigidArea(new Dimension(0, 10)));

			targetPanel.add(getButtonPanel(), null);
			// provide a spring
			targetPanel.add(Box.createGlue());
		}
		return targetPanel;
	}

	/**
	 * This method initializes checkBoxPanel
	 * 
	 */
	private JPanel getCheckBoxPanel() {
		if (checkBoxPanel == null) {
			GridLayout gridLayout1 = new GridLayout();
			// Three rows with a column count left to GridLayout; only two boxes are added, so the
			// third row stays empty and each box gets a third of the height.
			gridLayout1.setRows(3);
			checkBoxPanel = new JPanel();
			checkBoxPanel.setBackground(Color.white);
			checkBoxPanel.setLayout(gridLayout1);
			checkBoxPanel.add(getIncludeTextCheckBox(), null);
			checkBoxPanel.add(getIncludeNotesCheckBox(), null);
		}
		return checkBoxPanel;
	}

	/**
	 * This method initializes includeTextCheckBox
	 * 
	 */
	private JCheckBox getIncludeTextCheckBox() {
		if (includeTextCheckBox == null) {
			includeTextCheckBox = new JCheckBox();
			includeTextCheckBox.setToolTipText(Messages.getString("SE_INCLUDE_TEXT_TOOLTIP"));
			includeTextCheckBox.setBackground(Color.white);
			includeTextCheckBox.setText(Messages.getString("SE_INCLUDE_TEXT"));
			includeTextCheckBox.addActionListener(new CheckBoxSelectionListener(this));
		}
		return includeTextCheckBox;
	}

	/**
	 * This method initializes includeNotesCheckBox
	 * 
	 */
	private JCheckBox getIncludeNotesCheckBox() {
		if (includeNotesCheckBox == null) {
			includeNotesCheckBox = new JCheckBox();
			includeNotesCheckBox.setToolTipText(Messages.getString("SE_INCLUDE_NOTES_TOOLTIP"));
			includeNotesCheckBox.setText(Messages.getString("SE_INCLUDE_NOTES"));
			includeNotesCheckBox.setBackground(Color.white);
			// Starts selected to match the initial true value of includeSlideNotes.
			includeNotesCheckBox.setSelected(true);
			includeNotesCheckBox.addActionListener(new CheckBoxActionListener(this));
		}
		return includeNotesCheckBox;
	}

	/**
	 * This method initializes includePanel
	 * 
	 */
	private JPanel getIncludePanel() {
		if (includePanel == null) {
			includePanel = new JPanel();
			includePanel.setLayout(new BorderLayout());
			includePanel.setBackground(Color.white);
			// Placed at NORTH so the check boxes keep their preferred height instead of stretching
			// over the centre area.
			includePanel.add(getCheckBoxPanel(), BorderLayout.NORTH);
		}
		return includePanel;
	}

	/**
	 * This method initializes targetSizeSection
	 * 
	 */
	private JPanel getTargetSizeSection() {
		if (targetSizeSection == null) {
			targetSizeSection = new JPanel();
			targetSizeSection.setLayout(new BorderLayout());
			targetSizeSection.setBackground(Color.white);
			// Placed at NORTH so the label and combo keep their preferred height.
			targetSizeSection.add(getTargetSizePanel(), BorderLayout.NORTH);
		}
		return targetSizeSection;
	}

	/**
	 * Sets the include slide notes state, fires a property change and updates the check box.
	 */
	public final void setIncludeSlideNotes(boolean include) {
		boolean oldValue = includeSlideNotes;
		includeSlideNotes = include;
		firePropertyChange("includeSlideNotes", oldValue, includeSlideNotes);
		// setSelected changes the box without sending an ActionEvent, so this sync does not
		// re-trigger CheckBoxActionListener.
		getIncludeNotesCheckBox().setSelected(includeSlideNotes);
	}

	/**
	 * Sets the include slide text state, fires a property change and updates the check box.
	 */
	public final void setIncludeSlideText(boolean include) {
		boolean oldValue = includeSlideText;
		includeSlideText = include;
		firePropertyChange("includeSlideText", oldValue, includeSlideText);
		// As with notes, setSelected here sends no ActionEvent to CheckBoxSelectionListener.
		getIncludeTextCheckBox().setSelected(includeSlideText);
	}

	// Accessors used by the listener classes

	static final JComboBox peekTargetSizeCombo(OutputOptionsPanel outerBean) {
		// Returns the raw field rather than calling the lazy getter; it is non-null after
		// construction because initLayout builds the combo.
		return outerBean.targetSizeCombo;
	}

	/**
	 * Lets outside listener classes run the private copy and save routines on the given panel.
	 */
	static final void runCopyOptions(OutputOptionsPanel outerBean) {
		outerBean.copyOptions();
	}

	static final void runSaveOptions(OutputOptionsPanel outerBean) {
		outerBean.saveOptions();
	}

	/**
	 * Raw field access, non-null once the constructor has built the check box panel.
	 */
	static final JCheckBox peekIncludeTextCheckBox(OutputOptionsPanel outerBean) {
		return outerBean.includeTextCheckBox;
	}

	static final JCheckBox peekIncludeNotesCheckBox(OutputOptionsPanel outerBean) {
		return outerBean.includeNotesCheckBox;
	}
}
