/*
 * Offers a choice between two output formats through grouped radio buttons and a compression check
 * box. It keeps the chosen format and flag in fields and fires "outputFormat" and "useCompression"
 * property changes when they change. loadSettings takes the values from a PresentationItem or,
 * when there is none, from a Store, and applies the format before the compression. The compression
 * box is enabled only for format 1 on an enabled panel.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PojaOutputTarget;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class FileFormatPanel extends JPanel implements SettingsLoader {

	private static final long serialVersionUID = 2467235710332658496L;

	private JRadioButton newFormatButton = null;

	private JRadioButton classicFormatButton = null;

	private JCheckBox compressCheckBox = null;

	private JPanel compressPanel = null;

	private JPanel formatPanel = null;

	/**
	 * 1 selects the new-format button and 0 the classic one; the value starts at 1.
	 */
	private int outputFormat = 1;

	private PojaOutputTarget outputTarget = null;

	private boolean useCompression = true;

	/**
	 * The default constructor.
	 */
	public FileFormatPanel() {
		super();
		buildLayout();
	}

	/**
	 *  Build the GUI.
	 */
	private void buildLayout() {
		BorderLayout layout = new BorderLayout();
		layout.setVgap(5);
		this.setLayout(layout);
		this.setBorder(BorderFactory.createTitledBorder(null, " " //$NON-NLS-1$
				+ ApplicationBase.getMessage("MELROLIN_FILE_FORMAT") //$NON-NLS-1$
				+ " ", TitledBorder.DEFAULT_JUSTIFICATION, //$NON-NLS-1$
				TitledBorder.DEFAULT_POSITION, null, null));
		setBackground(Color.white);
		this.setSize(new Dimension(276, 208));
		this.setForeground(ColorPalette.WHITE_COLOR);

		// layout
		add(getFormatPanel(), BorderLayout.NORTH);
		// The classic button sits in the centre, below the new-format row and its indented
		// compression box.
		add(getClassicFormatButton(), BorderLayout.CENTER);

		// The ButtonGroup makes the two radio buttons mutually exclusive; the local group stays
		// reachable through the buttons' models after this method returns.
		final ButtonGroup bg = new ButtonGroup();
		bg.add(getNewFormatButton());
		bg.add(getClassicFormatButton());
	}

	/**
	 * Returns the button.
	 * 
	 * @return the button.
	 */
	private JRadioButton getNewFormatButton() {
		if (newFormatButton == null) {
			newFormatButton = new JRadioButton();
			newFormatButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			newFormatButton.setText(ApplicationBase.getMessage("NEW_FILE_FORMAT")); //$NON-NLS-1$
			newFormatButton.setBackground(Color.white);
			newFormatButton.setToolTipText(ApplicationBase.getMessage("NEW_FILE_FORMAT_TOOLTIP")); //$NON-NLS-1$
			newFormatButton.addActionListener(new NewFormatListener(this));
		}
		return newFormatButton;
	}

	/**
	 * Returns the button.
	 * 
	 * @return the button.
	 */
	private JRadioButton getClassicFormatButton() {
		if (classicFormatButton == null) {
			classicFormatButton = new JRadioButton();
			classicFormatButton.setText(ApplicationBase.getMessage("CLASSIC_FILE_FORMAT")); //$NON-NLS-1$
			classicFormatButton.setBackground(Color.white);
			classicFormatButton.setToolTipText(ApplicationBase.getMessage("CLASSIC_FILE_FORMAT_TOOLTIP")); //$NON-NLS-1$
			classicFormatButton.addActionListener(new ClassicFormatListener(this));
		}
		return classicFormatButton;
	}

	/**
	 * Returns the button.
	 * 
	 * @return the button.
	 */
	private JCheckBox getCompressCheckBox() {
		if (compressCheckBox == null) {
			compressCheckBox = new JCheckBox();
			compressCheckBox.setText(ApplicationBase.getMessage("COMPRESS_IMP")); //$NON-NLS-1$
			compressCheckBox.setBackground(Color.white);
			compressCheckBox.setToolTipText(ApplicationBase.getMessage("COMPRESS_IMP_TOOLTIP")); //$NON-NLS-1$
			compressCheckBox.addActionListener(new CompressListener(this));
		}
		return compressCheckBox;
	}

	/**
	 * Set whether the output is to be compressed.
	 */
	public final void setCompression(boolean compress) {
		// firePropertyChange with booleans notifies listeners only when the value actually
		// changes; the check box is updated after the listeners have run.
		boolean _oldUseCompression = useCompression;
		useCompression = compress;
		firePropertyChange("useCompression", _oldUseCompression, //$NON-NLS-1$
				useCompression);
		getCompressCheckBox().setSelected(useCompression);
	}

	/**
	 *  Set the desired output fornat.
	 */
	public final void setOutputFormat(int format) {
		// Values other than 0 and 1 still update the field and fire the event, but they select
		// neither radio button. Selecting a button here fires no action event, so its listener
		// does not run again.
		int _oldOutputFormat = outputFormat;
		outputFormat = format;
		firePropertyChange("outputFormat", //$NON-NLS-1$
				_oldOutputFormat, outputFormat);

		// show selected format in UI
		switch (format) {
			case 0:
				getClassicFormatButton().setSelected(true);
				break;
			case 1:
				getNewFormatButton().setSelected(true);
				break;
		}
		// For example, format 1 on an enabled panel enables the box and format 0 disables it; this
		// is re-evaluated only when the format is set.
		getCompressCheckBox().setEnabled(this.isEnabled() && (format == 1));
	}

	/**
	 * @see com.melrolin.poja.ui.SettingsLoader#loadSettings(com.melrolin.poja.PresentationItem, com.melrolin.ui.Store)
	 */
	public final void loadSettings(PresentationItem item, Store store) {
		int format;
		boolean compress;
		// With an item, attribute 116 must be an Integer and attribute 117 a Boolean.
		if (item != null) {
			format = ((Integer) item.getAttribute(116)).intValue();
			compress = ((Boolean) item.getAttribute(117)).booleanValue();
		} else {
			// Without an item, the store is looked up by attribute name. The format text must
			// parse as an integer or parseInt throws, and compression is on only for the exact
			// text "true".
			String _p = PresentationItem.getAttributeName(116);
			format = Integer.parseInt(store.fetch(_p));
			_p = PresentationItem.getAttributeName(117);
			compress = store.fetch(_p).equals("true"); //$NON-NLS-1$
		}
		// The format comes first because setOutputFormat decides whether the compression box is
		// enabled; setCompression then sets its state.
		setOutputFormat(format);
		setCompression(compress);
	}

	/**
	 * This method initializes compressPanel
	 * 
	 * @return JPanel
	 */
	private JPanel getCompressPanel() {
		if (compressPanel == null) {
			FlowLayout layout = new FlowLayout();
			// The 17-pixel horizontal gap, which FlowLayout also leaves before the first
			// component, indents the check box under the new-format button.
			layout.setHgap(17);
			layout.setVgap(0);
			layout.setAlignment(FlowLayout.LEFT);
			compressPanel = new JPanel();
			compressPanel.setBackground(Color.white);
			compressPanel.setLayout(layout);
			compressPanel.add(getCompressCheckBox(), null);
		}
		return compressPanel;
	}

	/**
	 * This method initializes formatPanel
	 * 
	 * @return JPanel
	 */
	private JPanel getFormatPanel() {
		if (formatPanel == null) {
			GridLayout layout = new GridLayout();
			// Two rows of one column: the new-format button above its compression row.
			layout.setRows(2);
			layout.setColumns(1);

			formatPanel = new JPanel();
			formatPanel.setBackground(Color.white);
			formatPanel.setLayout(layout);
			formatPanel.add(getNewFormatButton(), null);
			formatPanel.add(getCompressPanel(), null);
		}
		return formatPanel;
	}

	// Accessor used by the compress check box listener.
	static final JCheckBox accessCompressCheckBox(FileFormatPanel panel) {
		// Returns the field directly; the constructor has already created it through
		// getFormatPanel, so it is non-null after construction.
		return panel.compressCheckBox;
	}
}
