package com.melrolin.poja.ui;

import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.DataHandler;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Displays and allows changing of notes export options.
 */
public class ExportOptionsPanel extends JPanel implements SettingsApplier {

	private JCheckBox htmlCheckBox = null;
	private JCheckBox textCheckBox = null;
	private JCheckBox scriptCheckBox = null;
	private JCheckBox includeTagsCheckBox = null;

    /**
     * This default flag is never read in this class.
     */
    private boolean scriptDefault = true;
	private boolean exportAsHtml = false;
	private boolean exportAsScript = false;
	private boolean exportAsText = false;
	private boolean includeTagsInScript = false;
    private JPanel checkBoxesPanel = null;
    private JPanel htmlPanel = null;
    private JPanel textPanel = null;
    private JPanel toolTipPanel = null;
    private JPanel vgapPanel = null;
    private JPanel visiblePanel = null;
    private JPanel wrapperPanel = null;

	/**
	 * Sole constructor.
	 */
	public ExportOptionsPanel() {
		super();
		layoutPanel();
	}

	//
	// Methods
	//

    /** Set up. */
    private void layoutPanel() {

        final BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setLayout(boxLayout);
        this.add(getWrapperPanel());
        this.setBackground(Color.white);
    }

    /**
     * This method initializes wrapperPanel
     *
     * @return JPanel
     */
    private JPanel getWrapperPanel() {
        if (wrapperPanel == null) {
            wrapperPanel = new JPanel();
            wrapperPanel.setBackground(Color.white);
            wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.Y_AXIS));
            wrapperPanel.add(getCheckBoxesPanel());
        }
        return wrapperPanel;
    }

    /**
     * Retrieves the include HTML check box.
     * 
     * @return the check box.
     */
	private JCheckBox getHtmlCheckBox() {
		if (htmlCheckBox == null) {
			htmlCheckBox = new JCheckBox();

			htmlCheckBox.setText(Messages.getString("EXPORT_NOTES_HTML_CHECK_BOX_VERBOSE"));
			htmlCheckBox.setBackground(java.awt.Color.white);
			htmlCheckBox.setToolTipText(Messages.getString("EXPORT_NOTES_HTML_TOOLTIP"));
			htmlCheckBox.addActionListener(
				new ExportAsHtmlToggleListener(this));
		}
		return htmlCheckBox;
	}

	/**
     * Retrieves the include text check box.
     * 
     * @return the check box.
     */
	private JCheckBox getTextCheckBox() {
		if (textCheckBox == null) {
			textCheckBox = new JCheckBox();

			textCheckBox.setText(Messages.getString("EXPORT_NOTES_TEXT_CHECK_BOX_VERBOSE"));
			textCheckBox.setBackground(java.awt.Color.white);
			textCheckBox.setToolTipText(Messages.getString("EXPORT_NOTES_TEXT_TOOLTIP"));
			textCheckBox.addActionListener(
				new ExportAsTextToggleListener(this));
		}
		return textCheckBox;
	}

    /**
     * Retrieves the check box for enabling script generation.
     * 
     * @return the check box.
     */
	private JCheckBox getScriptCheckBox() {
		if (scriptCheckBox == null) {
			scriptCheckBox = new JCheckBox();

			scriptCheckBox.setText(Messages.getString("GENERATE_SCRIPT_FILE"));
			scriptCheckBox.setBackground(java.awt.Color.white);
			scriptCheckBox.setToolTipText(Messages.getString("GENERATE_SCRIPT_FILE_TOOL_TIP"));
			scriptCheckBox.addActionListener(
				new ExportAsScriptToggleListener(this));
		}
		return scriptCheckBox;
	}

    /**
     * Retrieves the check box for enabling export of PT tags to
     * the script file.
     * 
     * @return the check box.
     */
	private JCheckBox getIncludeTagsCheckBox() {
		if (includeTagsCheckBox == null) {
			includeTagsCheckBox = new JCheckBox();
			includeTagsCheckBox.setText(Messages.getString("INCLUDE_PT_TAGS_IN_SCRIPT"));
			includeTagsCheckBox.setToolTipText(Messages.getString("INCLUDE_PT_TAGS_IN_SCRIPT_TOOL_TIP"));
			includeTagsCheckBox.setBackground(java.awt.Color.white);

			// Tag export starts disabled and is enabled only through setExportAsScript, because it
			// only matters when a script is produced.
			includeTagsCheckBox.setEnabled(false);
			includeTagsCheckBox.addActionListener(new IncludeTagsToggleListener(this));
		}

		return includeTagsCheckBox;
	}

	//
	// Property Setters/Getters
	//

	/**
	 * Sets whether program shall create HTML file for notes.
     *
	 * @param value true if notes are to be exported.
	 */
	public final void setExportAsHtml(final boolean value) {
		final boolean oldValue = this.exportAsHtml;
		this.exportAsHtml = value;

		// If this has changed notify the world.
      	firePropertyChange("exportAsHtml", oldValue, this.exportAsHtml); //$NON-NLS-1$
        getHtmlCheckBox().setSelected(this.exportAsHtml);
	}

	/**
	 * @param value true if script to be created.
	 */
	public final void setExportAsScript(final boolean value) {
		final boolean oldValue = this.exportAsScript;
		this.exportAsScript = value;

		// If this has changed notify the world.
        firePropertyChange("exportAsScript", oldValue, this.exportAsScript); //$NON-NLS-1$
        getScriptCheckBox().setSelected(this.exportAsScript);

        // This ties tag export to script output; it ignores whether the panel as a whole is
        // enabled.
        getIncludeTagsCheckBox().setEnabled(this.exportAsScript);
	}

	/**
	 * Sets whether program shall save text.
     *
	 * @param value If text export enabled.
	 */
	public final void setExportAsText(final boolean value) {
		final boolean oldValue = this.exportAsText;
		this.exportAsText = value;

		// If this has changed notify the world.
      	firePropertyChange("exportAsText", oldValue, this.exportAsText); //$NON-NLS-1$
        getTextCheckBox().setSelected(this.exportAsText);
	}

	/**
     * Sets whether PT tags are included in the script.
     *
     * @param value If tag export enabled.
     */
    public final void setIncludeTagsInScript(final boolean value) {
        final boolean oldValue = this.includeTagsInScript;
        this.includeTagsInScript = value;

        // If this has changed notify the world.
        firePropertyChange("includeTagsInScript", oldValue, this.includeTagsInScript);
        getIncludeTagsCheckBox().setSelected(this.includeTagsInScript);
    }

    /**
     * Hides the script options and turns off script generation.
     *
     * @param value ignored.
     */
    public final void hideScriptOptions(final boolean value) {
        // This ignores its argument; it hides both script controls and clears both flags without
        // firing property changes or unticking the boxes.
        getIncludeTagsCheckBox().setVisible(false);
        getScriptCheckBox().setVisible(false);

        // Turn off the script generation
        this.exportAsScript = false;
        this.includeTagsInScript = false;
    }

    /**
	 * @param settings New settings to to apply to UI, or null to read them from the handler.
	 */
	@Override
	public final void applySettings(ConversionSettings settings, DataHandler handler) {
		boolean exportAsHtml;
		boolean exportAsText;
		boolean exportAsScript;
		boolean includeTagsInScript;

		if (settings != null) {
		    exportAsHtml = ((Boolean)settings.getSetting(113)).booleanValue();
			exportAsText = ((Boolean)settings.getSetting(114)).booleanValue();
			exportAsScript = ((Boolean)settings.getSetting(111)).booleanValue();
			includeTagsInScript = ((Boolean)settings.getSetting(112)).booleanValue();
		}
        else {
            // No settings given: read the stored values from the handler
        	exportAsHtml = handler.lookup(ConversionSettings.getSettingKey(113)).equals("true");
        	exportAsText = handler.lookup(ConversionSettings.getSettingKey(114)).equals("true");
        	exportAsScript = handler.lookup(ConversionSettings.getSettingKey(111)).equals("true");
        	includeTagsInScript = handler.lookup(ConversionSettings.getSettingKey(112)).equals("true");
        }

        setExportAsHtml(exportAsHtml);
        setExportAsText(exportAsText);
        // The script setter runs before the tags setter so the tags box is enabled or disabled
        // before it is selected.
        setExportAsScript(exportAsScript);
        setIncludeTagsInScript(includeTagsInScript);
	}

    /**
     * This method initializes checkBoxesPanel
     *
     * @return JPanel
     */
    private JPanel getCheckBoxesPanel() {
        if (checkBoxesPanel == null) {
            checkBoxesPanel = new JPanel();
            checkBoxesPanel.setLayout(new BoxLayout(checkBoxesPanel, BoxLayout.Y_AXIS));
            checkBoxesPanel.add(getHtmlPanel());
            checkBoxesPanel.add(getTextPanel());
            checkBoxesPanel.setBackground(Color.white);
        }
        return checkBoxesPanel;
    }

    /**
     * This method initializes htmlPanel
     *
     * @return JPanel - the JPanel containing the html checkbox.
     */
    private JPanel getHtmlPanel() {
        if (htmlPanel == null) {
            htmlPanel = new JPanel();
            htmlPanel.setBackground(Color.white);
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            flowLayout.setHgap(0);
            flowLayout.setVgap(0);
            htmlPanel.setLayout(flowLayout);
            htmlPanel.add(getHtmlCheckBox(), null);
        }
        return htmlPanel;
    }

    /**
     * This method initializes textPanel
     *
     * @return JPanel - the JPanel containing the text checkbox.
     */
    private JPanel getTextPanel() {
        if (textPanel == null) {
            textPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            flowLayout.setHgap(0);
            flowLayout.setVgap(0);
            textPanel.setLayout(flowLayout);
            textPanel.add(getTextCheckBox(), null);
            // setSize has no effect once a layout manager sizes the panel; the layout decides the
            // final bounds.
            textPanel.setSize(142, 46);
            textPanel.setBackground(Color.white);
        }
        return textPanel;
    }
    /**
     * @param value
     */
    @Override
    public final void setEnabled(final boolean value) {
        super.setEnabled(value);

        getHtmlCheckBox().setEnabled(value);
        getTextCheckBox().setEnabled(value);
        getScriptCheckBox().setEnabled(value);
        // This also enables the tags box when script export is off, unlike setExportAsScript.
        getIncludeTagsCheckBox().setEnabled(value);
    }

	//
	// Check box accessors for the action listeners
	//

    static final JCheckBox peekHtmlCheckBox(ExportOptionsPanel panel) {
        return panel.htmlCheckBox;
    }

    static final JCheckBox peekTextCheckBox(ExportOptionsPanel panel) {
        return panel.textCheckBox;
    }

    static final JCheckBox peekScriptCheckBox(ExportOptionsPanel panel) {
        return panel.scriptCheckBox;
    }

    /** Returns the include tags check box, creating it if needed. */
    static final JCheckBox fetchIncludeTagsCheckBox(ExportOptionsPanel panel) {
        // Unlike the peek accessors, this creates the box when it does not yet exist, so it never
        // returns null.
        return panel.getIncludeTagsCheckBox();
    }

    static final JCheckBox peekIncludeTagsCheckBox(ExportOptionsPanel panel) {
        return panel.includeTagsCheckBox;
    }
}
