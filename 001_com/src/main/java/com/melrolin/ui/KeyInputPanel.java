/*
 * Builds a white panel with three labelled text fields. The labels sit in a three-row grid on the
 * west and the fields in a matching grid in the centre. Each field is created once by its getter,
 * with its own focus listener. setFields fills all three fields and focuses the first.
 * getFormattedKey strips spaces from the third field and, when 16 or 24 characters remain,
 * regroups them in blocks of four. The static accessors hand the raw fields to listener classes in
 * this package.
 */
package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.melrolin.poja.ui.ColorPalette;
import com.melrolin.util.GeneralUtils;

/**
 * Panel with three labelled text fields; the third holds a key.
 */
public class KeyInputPanel extends JPanel {

	private static final long serialVersionUID = 2304823289260608155L;

	/** Margin for text fields 2 pixels to the left only. */
	private static final Insets margin = new Insets(0, 2, 0, 0);

	private JPanel labelPanel = null;

	private JPanel fieldsPanel = null;

	private JTextField secondField = null;

	private JTextField firstField = null;

	private JTextField thirdField = null;

	/**
	 * This is the default constructor
	 */
	public KeyInputPanel() {
		super();
		// All panels and fields are created here through the lazy getters, so each later getter
		// call returns these same instances.
		buildLayout();
	}

	private void buildLayout() {
		this.setBackground(Color.white);
		BorderLayout borderLayout = new BorderLayout();
		this.setLayout(borderLayout);
		// Leaves a 10-pixel gap between the label column and the field column.
		borderLayout.setHgap(10);
		this.add(getLabelPanel(), BorderLayout.WEST);
		this.add(getFieldsPanel(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLabelPanel() {
		if (labelPanel == null) {
			labelPanel = new JPanel();
			labelPanel.setBackground(Color.white);
			GridLayout gridLayout = new GridLayout();
			JLabel label1 = new JLabel();
			JLabel label2 = new JLabel();
			JLabel label3 = new JLabel();
			labelPanel.setLayout(gridLayout);
			// Three rows with a 10-pixel gap, the same as the fields grid, so each label lines up
			// with its field.
			gridLayout.setRows(3);
			gridLayout.setVgap(10);
			label1.setText(ConversionController.getMessage("STR_47")); //$NON-NLS-1$
			label1.setBackground(Color.white);
			label2.setText(ConversionController.getMessage("STR_48")); //$NON-NLS-1$
			label2.setBackground(Color.white);
			label3.setText(ConversionController.getMessage("STR_49")); //$NON-NLS-1$
			label3.setBackground(Color.white);
			labelPanel.add(label1, null);
			labelPanel.add(label2, null);
			labelPanel.add(label3, null);
		}
		return labelPanel;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFieldsPanel() {
		if (fieldsPanel == null) {
			fieldsPanel = new JPanel();
			GridLayout gridLayout = new GridLayout();
			fieldsPanel.setLayout(gridLayout);
			gridLayout.setRows(3);
			gridLayout.setVgap(10);
			// Fixes the field column at 270 pixels wide; 83 pixels of height holds three rows plus
			// two 10-pixel gaps.
			fieldsPanel.setPreferredSize(new Dimension(270, 83));
			fieldsPanel.setBackground(Color.white);
			fieldsPanel.add(getFirstField(), null);
			fieldsPanel.add(getSecondField(), null);
			fieldsPanel.add(getThirdField(), null);
		}
		return fieldsPanel;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getSecondField() {
		if (secondField == null) {
			secondField = new JTextField();
			secondField.setBackground(ColorPalette.PANEL_BACKGROUND);
			secondField.setMargin(margin);
			secondField.addFocusListener(new SelectAllOnFocus(this));
		}
		return secondField;
	}

	/**
	 * This method initializes jTextField1
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFirstField() {
		if (firstField == null) {
			firstField = new JTextField();
			firstField.setBackground(ColorPalette.PANEL_BACKGROUND);
			firstField.setMargin(margin);
			firstField.addFocusListener(new FirstFieldFocusListener(this));
		}
		return firstField;
	}

	/**
	 * This method initializes jTextField2
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getThirdField() {
		if (thirdField == null) {
			thirdField = new JTextField();
			thirdField.setBackground(ColorPalette.PANEL_BACKGROUND);
			thirdField.setMargin(margin);
			// Focusing this key field empties it, through ClearOnFocusListener, so a new key must
			// be typed rather than edited.
			thirdField.addFocusListener(new ClearOnFocusListener(this));
		}
		return thirdField;
	}

	/**
	 * Formats keys with groups in sets of four digits
	 * 
	 * @param key
	 *            to format
	 * @return formatted key
	 */
	private String formatKey(String key) {
		// Needs at least 16 characters, or substring throws StringIndexOutOfBoundsException;
		// getFormattedKey only calls this with 16 or 24. For example, "ABCDEFGHIJKLMNOP" becomes
		// "ABCD EFGH IJKL MNOP". With 24 characters, two more groups are appended, the last being
		// everything from index 20.
		String result = key.substring(0, 4).concat(
			" " + key.substring(4, 8)).concat(" " + key.substring(8, 12))
			.concat(" " + key.substring(12, 16)); //$NON-NLS-1$ //$NON-NLS-2$
			//$NON-NLS-3$ //$NON-NLS-4$
		if (key.length() == 24)
			result = result.concat(" " // $NON-NLS-1$
				+ key.substring(16, 20)).concat(" " + //$NON-NLS-1$
					// $NON-NLS-1$
					key.substring(20));
		return result;
	}

	public final void setFields(final String firstText, final String smallText,
			final String bigText) {
		getFirstField().setText(firstText);
		getSecondField().setText(smallText);
		getThirdField().setText(bigText);
		// Focus goes to the first field once all three texts are set.
		getFirstField().grabFocus();
	}

	public final String getFirstText() {
		return getFirstField().getText();
	}

	public final String getSecondText() {
		return getSecondField().getText();
	}

	public final String getFormattedKey() {
		// Spaces are removed first, so an already grouped key such as "ABCD EFGH IJKL MNOP" (19
		// characters) counts as 16 and is regrouped the same way. Any other length is returned
		// stripped but not grouped.
		String key = GeneralUtils.removeChar(getThirdField().getText(), ' ');
		if (key.length() == 16 || key.length() == 24) {
			key = formatKey(key);
		}
		return key;
	}

	/**
	 * These accessors return the field objects themselves, not copies, so listeners can read or
	 * change their text directly.
	 */
	static final JTextField secondFieldOf(KeyInputPanel cntrl) {
		return cntrl.secondField;
	}

	static final JTextField firstFieldOf(KeyInputPanel cntrl) {
		return cntrl.firstField;
	}

	static final JTextField thirdFieldOf(KeyInputPanel cntrl) {
		return cntrl.thirdField;
	}
}
