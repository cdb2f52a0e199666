/*
 * Builds a white settings panel with a package-options panel above an export-options panel and a
 * right-aligned row of two buttons. Each sub-component is created on the first call to its getter
 * and cached in a field, so the layout and the listener wiring happen only once. Property changes
 * on the two option panels go to forwarder objects that hold a reference to this panel.
 * applySettings pushes a ConversionSettings object down to both option panels. The static refresh
 * and applyDefaults methods let other classes in the package run two private configuration
 * updates.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.UiColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SettingsPanel extends ConfigPanel {

	/**
	 * Null until its getter first runs; every getter below follows the same create-once pattern,
	 * so these fields should be read only through their getters.
	 */
	private JButton primaryButton = null;

	private JButton secondaryButton = null;

	private JPanel buttonPanel = null;

	private JPanel contentPanel = null;

	private JPanel topPanel = null;

	private PackageOptionsPanel packageOptionsPanel = null;

	private ExportOptionsPanel exportOptionsPanel = null;

	public SettingsPanel() {
		super();
		layoutComponents();
	}
	/**
	 * Helper method to create UI components. This method creates the panel UI on the Settings dialog.
	 */
	private void layoutComponents() {
		// The top panel is added before the content panel, so the vertical BoxLayout places the
		// package options above the export options and buttons.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(getTopPanel());
		this.add(getContentPanel());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setBackground(Color.white);
		
        // Registered on this panel itself, so only soundFormat changes that this panel fires reach
        // the listener.
        addPropertyChangeListener("soundFormat", new SettingPropertyListener(this));
	}
	private JButton getPrimaryButton() {
		if (primaryButton == null) {
			primaryButton = new JButton();
			primaryButton.setText(Messages.getString("STR_21"));
			primaryButton.setToolTipText(Messages.getString("STR_45"));
			primaryButton.setBackground(UiColors.PURE_WHITE);
			// On macOS the button keeps its look-and-feel size; on other platforms it gets the
			// fixed primary size.
			if (PlatformUtil.isMacOs() == false) {
				primaryButton.setPreferredSize(ButtonSizes.PRIMARY);
			}
			primaryButton.addActionListener(new ActionTriggerListener(this));
		}
		return primaryButton;
	}
	/**
	 * Copies the current settings onto every entry of the config.
	 */
	private void refreshConfig() {
		// With no entries nothing happens; otherwise the selected entry is the source, and nothing
		// is copied when no entry is selected.
		if (getConfig().getEntryCount() > 0) {
			final ConversionSettings first = (ConversionSettings)getConfig().getSelectedFile();
			if (first != null) {
				// The loop body is empty. Its update clause takes each element, casts it to
				// ConversionSettings and copies the source's presentation settings onto it, so an
				// element of another type throws ClassCastException.
				for (Enumeration enumeration = getConfig().getElements(); enumeration.hasMoreElements(); ConversionSettings.copyPresentationSettings(first, (ConversionSettings)enumeration.nextElement()));
			}
		}
	}
	private JButton getSecondaryButton() {
		if (secondaryButton == null) {
			secondaryButton = new JButton();
			// isJapanese returns an int; only a result of 1 narrows the button margin to one pixel
			// on each side.
			if (ImpResource.isJapanese() == 1) {
				secondaryButton.setMargin(new Insets(1, 1, 1, 1));
			}
			secondaryButton.setToolTipText(Messages.getString("STR_44"));
			secondaryButton.setText(Messages.getString("STR_20"));
			secondaryButton.setBackground(UiColors.PURE_WHITE);
			if (PlatformUtil.isMacOs() == false) {
				secondaryButton.setPreferredSize(ButtonSizes.SECONDARY);
			}
			secondaryButton.addActionListener(new DelegatingActionListener(this));
		}
		return secondaryButton;
	}
	/**
	 * Applies the listed settings of the current entry to the config and commits them.
	 */
	private void applyDefaultsToConfig() {
		// Each of the ten listed options is copied from the selected entry in turn, and commit
		// runs only after all ten copies.
		final ConversionSettings settings = (ConversionSettings)getConfig().getSelectedFile();
		getConfig().copyValue(settings, 6);
		getConfig().copyValue(settings, 118);
		getConfig().copyValue(settings, 30);
		getConfig().copyValue(settings, 130);
		getConfig().copyValue(settings, 29);
		getConfig().copyValue(settings, 119);
		getConfig().copyValue(settings, 113);
		getConfig().copyValue(settings, 114);
		getConfig().copyValue(settings, 111);
		getConfig().copyValue(settings, 112);
    	getConfig().commit();
	}
	/**
	 * From the ConfigPanel base class. This method updates the sub-components of
	 * the ConfigPanel. 
	 * 
	 * <br/>
	 * A ConfigPanel typically has one or more views (sub-components) that
	 * displays settings to the user and allow configuration of these settings.
	 * 
	 * @param settings The ConversionSettings to apply to the UI
	 * @param handler The DataHandler object to update 
	 */
	@Override
	public final void applySettings(final ConversionSettings settings, final DataHandler handler) {
		if (settings != null) {
			// Setting 116 must hold an Integer or the cast throws. A state of 2 disables both
			// option panels; any other value, such as 0 or 1, enables them.
			final int state = ((Integer)settings.getSetting(116)).intValue();
			getPackageOptionsPanel().setEnabled(state != 2);
			getExportOptionsPanel().setEnabled(state != 2);
		}
		// Both option panels receive the settings even when they are null; in that case only their
		// enabled state is left unchanged.
		getPackageOptionsPanel().applySettings(settings, handler);
		getExportOptionsPanel().applySettings(settings, handler);
	}
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			final FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.RIGHT);
			layout.setHgap(0);
			layout.setVgap(0);
			buttonPanel.setLayout(layout);
			// The layout's own gaps are zero, so the 10-pixel rigid area is the only space between
			// the buttons; the 2-pixel right border keeps the row off the edge.
			buttonPanel.add(getPrimaryButton(), null);
			buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)), null);
			buttonPanel.add(getSecondaryButton(), null);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
			buttonPanel.setBackground(Color.white);
		}
		return buttonPanel;
	}
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBackground(Color.white);
			// The glue is added without a constraint, which BorderLayout treats as CENTER, so it
			// fills the space between the export options and the buttons.
			contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
			contentPanel.add(getExportOptionsPanel(), BorderLayout.NORTH);
			contentPanel.add(Box.createGlue());
		}
		return contentPanel;
	}
	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel();
			topPanel.setBackground(Color.white);
			topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
			topPanel.add(getPackageOptionsPanel());
		}
		return topPanel;
	}
	private PackageOptionsPanel getPackageOptionsPanel() {
		if (packageOptionsPanel == null) {
			packageOptionsPanel = new PackageOptionsPanel();
			packageOptionsPanel.setBackground(Color.white);
			// Each forwarder holds this panel and is bound to one property name, so a change fired
			// under any other name reaches none of them.
			packageOptionsPanel.addPropertyChangeListener("createHtml", new HtmlOptionForwarder(this));
			packageOptionsPanel.addPropertyChangeListener("createIpkPackage", new IpkOptionForwarder(this));
			packageOptionsPanel.addPropertyChangeListener("createZipPackage", new ZipOptionForwarder(this));
			packageOptionsPanel.addPropertyChangeListener("createScormPackage", new ScormOptionForwarder(this));
			packageOptionsPanel.addPropertyChangeListener("ipkIconPath", new IpkIconPathOptionForwarder(this));
			packageOptionsPanel.addPropertyChangeListener("createBbWebAssets", new BbWebAssetsOptionForwarder(this));
		}
		return packageOptionsPanel;
	}
	private ExportOptionsPanel getExportOptionsPanel() {
		if (exportOptionsPanel == null) {
			exportOptionsPanel = new ExportOptionsPanel();
			// Only when isJapanese returns 1 is hideScriptOptions called with false and the export
			// panel's background set to white.
			if (ImpResource.isJapanese() == 1) {
				exportOptionsPanel.hideScriptOptions(false);
				exportOptionsPanel.setBackground(Color.white);
			}
			exportOptionsPanel.addPropertyChangeListener("exportAsHtml", new ExportAsHtmlOptionForwarder(this));
			exportOptionsPanel.addPropertyChangeListener("exportAsText", new ExportAsTextOptionForwarder(this));
			exportOptionsPanel.addPropertyChangeListener("exportAsScript", new ExportAsScriptOptionForwarder(this));
			exportOptionsPanel.addPropertyChangeListener("includeTagsInScript", new IncludeTagsOptionForwarder(this));
		}
		return exportOptionsPanel;
	}

	/**
	 * Static entry points that let other classes in the package run the private refreshConfig and
	 * applyDefaultsToConfig on a given panel.
	 */
	static final void refresh(final SettingsPanel panel) {
		panel.refreshConfig();
	}
	
	static final void applyDefaults(final SettingsPanel panel) {
		panel.applyDefaultsToConfig();
	}
}
