/*
 * Swing panel with two stacked rows of read-only fields, one showing the source presentation path
 * and one showing where the converted output goes, plus buttons to choose a destination or reset
 * it. applySettings fills both rows from a ConversionSettings object. chooseSaveFile and
 * refreshSaveLocation change the selected file's destination through the controller given to
 * setModel and then redisplay it. Each setter fires a property change before updating its field,
 * and all child components are built lazily on first access and cached in fields.
 */
package com.melrolin.poja;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.FileChooser;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.SettingsApplier;
import com.melrolin.ui.AbstractFileController;
import com.melrolin.ui.DataHandler;

import com.melrolin.ui.ImpResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that shows the source presentation and where its converted output
 * is saved.
 */
public class SaveLocationPanel extends JPanel implements
		SettingsApplier {

	private static final long serialVersionUID = 8227899952060022173L;

	/**
	 * Both rows share this fixed label size, which keeps their text fields lined up.
	 */
	private static final Dimension LABEL_SIZE = new Dimension(50,
			ButtonSizes.getButtonHeight());

	private JPanel saveRow = null;
	private JTextField saveField = null;
	private JTextField sourceField = null;
	private JButton chooseButton = null;
	private JButton defaultButton = null;
	private String saveLocation = null;
	private AbstractFileController controller = null;
	private JPanel sourceRow = null;

	/**
	 * This is the default constructor
	 */
	public SaveLocationPanel() {
		buildLayout();
	}

	/**
	 * Stacks the source row, a 10-pixel gap and the save row; a gray bottom rule plus padding sets
	 * the panel apart from what follows it.
	 */
	private void buildLayout() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(getSourceRow(), null);
		add(Box.createRigidArea(new Dimension(0, 10)));
		add(getSaveRow());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createMatteBorder(0, 0, 1, 0, Color.GRAY), BorderFactory
				.createEmptyBorder(4, 8, 8, 8)));
	}

	/**
	 * Builds the row with the save location and its buttons.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSaveRow() {
		// Built on the first call only; later calls return the cached row.
		if (saveRow == null) {
			JLabel label = new JLabel("Save To:");
			label.setPreferredSize(LABEL_SIZE);
			label.setMinimumSize(LABEL_SIZE);
			saveRow = new JPanel();
			saveRow.setLayout(new BoxLayout(saveRow, BoxLayout.X_AXIS));
			saveRow.add(label, null);
			saveRow.add(Box.createRigidArea(new Dimension(10, 0)));
			saveRow.add(getSaveField(), null);
			saveRow.add(Box.createRigidArea(new Dimension(10, 0)));
			saveRow.add(getChooseButton(), null);
			saveRow.add(Box.createRigidArea(new Dimension(10, 0)));
			saveRow.add(getDefaultButton(), null);
			saveRow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
		}
		return saveRow;
	}

	/**
	 * Builds the row with the source location.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSourceRow() {
		if (sourceRow == null) {
			sourceRow = new JPanel();
			JLabel label = new JLabel("Source:");
			label.setPreferredSize(LABEL_SIZE);
			label.setMinimumSize(LABEL_SIZE);
			sourceRow.setLayout(new BoxLayout(sourceRow, BoxLayout.X_AXIS));
			sourceRow.add(label, null);
			sourceRow.add(Box.createRigidArea(new Dimension(10, 0)));
			sourceRow.add(getSourceField(), null);
			sourceRow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
		}
		return sourceRow;
	}

	/**
	 * Creates the read-only field that shows the save location.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSaveField() {
		if (saveField == null) {
			saveField = new JTextField();
			// Not editable, so the shown text changes only through setSaveLocation.
			saveField.setEditable(false);
			saveField.setOpaque(false);
			saveField.setMargin(new Insets(1, 1, 1, 1));
		}
		return saveField;
	}

	/**
	 * Creates the read-only field that shows the source location.
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSourceField() {
		if (sourceField == null) {
			sourceField = new JTextField();
			sourceField.setEditable(false);
			sourceField.setOpaque(false);
			sourceField.setMargin(new Insets(1, 1, 1, 1));
		}
		return sourceField;
	}

	/**
	 * Creates the button that chooses the save location.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getChooseButton() {
		if (chooseButton == null) {
			chooseButton = new JButton();
			chooseButton.setText(Messages.getString("STR_18"));
			chooseButton.setToolTipText(Messages.getString("STR_37"));
			// On macOS no preferred size is forced and the platform sizes the button; the minimum
			// size applies on every platform.
			if (!PlatformUtil.isMacOs()) {
				chooseButton.setPreferredSize(ButtonSizes.CHOOSE_BUTTON);
			}
			chooseButton.setMinimumSize(ButtonSizes.CHOOSE_BUTTON);
			chooseButton.addActionListener(new ClickHandler(this));
			chooseButton.setEnabled(false);
		}
		return chooseButton;
	}

	/**
	 * Creates the button that resets the save location to the source folder.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDefaultButton() {
		if (defaultButton == null) {
			defaultButton = new JButton();
			// For Japanese resources the margin shrinks to 1 pixel on each side.
			if (ImpResource.isJapanese() == 1) {
				defaultButton.setMargin(new Insets(1, 1, 1, 1));
			}
			defaultButton.setText(Messages.getString("STR_19"));
			defaultButton.setToolTipText(Messages.getString("STR_38"));
			if (!PlatformUtil.isMacOs()) {
				defaultButton.setPreferredSize(ButtonSizes.DEFAULT_BUTTON);
			}
			defaultButton.setMinimumSize(ButtonSizes.DEFAULT_BUTTON);
			defaultButton
					.addActionListener(new DialogActionListener(this));
		}
		return defaultButton;
	}

	private void refreshSaveLocation() {
		// Needs setModel to have been called and a file to be selected; passing an empty
		// destination folder to setDestNames matches the label shown, which says the output is in
		// the source folder.
		ConversionSettings f = (ConversionSettings) getController().getSelectedFile();
		String name = getController().getDisplayName(f);
		f.setDestNames("", name);
		setSaveLocation(name + " (in source folder)");
	}

	public final void setSaveLocation(String path) {
		String oldValue = saveLocation;
		saveLocation = path;
		// Listeners are told before the field changes; a null or empty path clears both the text
		// and the tooltip.
		firePropertyChange("saveLocation", oldValue, saveLocation);
		if (saveLocation != null && saveLocation.length() > 0) {
			getSaveField().setText(saveLocation);
			getSaveField().setToolTipText("Converted presentation: " + saveLocation);
		} else {
			getSaveField().setText("");
			getSaveField().setToolTipText(null);
		}
		getSaveField().selectAll();
	}

	public final void setSourceLocation(String path) {
		// The old value is read from the field, so after a null path it reports an empty string
		// rather than null.
		firePropertyChange("sourceLocation", getSourceField().getText(),
				path);
		if (path != null && path.length() > 0) {
			getSourceField().setText(path);
			getSourceField().setToolTipText("Source PowerPoint presentation: " + path);
		} else {
			getSourceField().setText("");
			getSourceField().setToolTipText(null);
		}
		getSourceField().selectAll();
	}

	/**
	 * Sets the name of the file that will be created upon completion of
	 * conversion.
	 */
	private void chooseSaveFile() {
		ConversionSettings f = (ConversionSettings) getController()
				.getSelectedFile();
		FileChooser dialog = getController().getOutputDialog();
		// The dialog opens in the current destination's folder and proposes the display name.
		File dir = f.asFile().getParentFile();
		if (dir != null) {
			dialog.setDirectory(dir.getAbsolutePath());
		}
		dialog.setFileName(getController().getDisplayName(f));
		String filepath = dialog.showDialog();
		// A null result means the dialog was cancelled, and the destination stays as it was.
		if (filepath != null) {
			File result = new File(filepath);
			f.setDestFolder(result.getParent());
			// The chosen name is sanitized before it is stored, so the path shown, rebuilt from
			// the settings, can differ from what the user typed.
			f.setDestFileName(com.melrolin.util.MiscUtils.sanitizeFileName(result.getName()));
			setSaveLocation(f.asFile().getAbsolutePath());
		}
	}

	private AbstractFileController getController() {
		return controller;
	}

	public final void setModel(AbstractFileController model) {
		controller = model;
	}

	public final void showSaveLocation(ConversionSettings file) {
		if (file != null) {
			String text = null;
			// With a destination folder the full output path is shown; otherwise the source name
			// followed by the STR_170 message.
			if (file.hasDestFolder()) {
				File destination = file.asFile();
				text = destination != null ? destination
						.getAbsolutePath() : "";
			}
			if (text == null) {
				text = file.getSourceName() + " "
						+ Messages.getString("STR_170");
			}
			setSaveLocation(text);
		} else {
			setSaveLocation("");
		}
	}

	/**
	 * Shows the save and source locations of the given file.
	 */
	@Override
	public final void applySettings(ConversionSettings file,
			DataHandler dataHandler) {
		// A null file clears both rows.
		if (file != null) {
			showSaveLocation(file);
			showSourceLocation(file);
		} else {
			setSaveLocation("");
			setSourceLocation("");
		}
	}

	/**
	 * Shows the source location of the given file.
	 * 
	 * @param file
	 */
	private void showSourceLocation(ConversionSettings file) {
		if (file != null) {
			setSourceLocation(file.getAbsolutePath());
		} else {
			setSourceLocation("");
		}
	}

	/**
	 * @see com.melrolin.common.ButtonSizes#setEnabled(java.awt.Container,
	 *      boolean, boolean)
	 */
	public final void setEnabledRecursive(boolean enabled) {
		ButtonSizes.setEnabled(this, enabled, false);
	}

	/**
	 * Package-level entry points to the private choose and refresh methods; ClickHandler and
	 * DialogActionListener are given this panel when they are built.
	 */
	static final void chooseFile(SaveLocationPanel panel_) {
		panel_.chooseSaveFile();
	}

	static final void refreshSaveLocationFor(SaveLocationPanel panel_) {
		panel_.refreshSaveLocation();
	}

}
