/*
 * A white Swing panel that shows package output options as check boxes and an icon picker, and
 * keeps a boolean or path field in step with each control. applySettings reads values either from
 * a ConversionSettings object or, when that is null, from the handler's stored strings, and passes
 * each one through its setter. Each setter stores the new value, fires a property change under the
 * field's name, then updates its control. Controls are built lazily by their getters, and the
 * static peek accessors return the fields as they are, so they give null before the matching
 * getter has run.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.Messages;
import com.melrolin.ui.DataHandler;
import com.melrolin.ui.IconLoader;
import com.melrolin.ui.UiColors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A Swing control for displaying and changing general output options.
 */
public class PackageOptionsPanel extends JPanel implements SettingsApplier {

	/**
	 * Each control field is null until its getter first runs; the getter then builds, configures
	 * and caches it, so later calls return the same instance.
	 */
	private JCheckBox addCheckBox = null;
	private JCheckBox zipCheckBox = null;
	private JCheckBox scormCheckBox = null;
	private JCheckBox ipkCheckBox = null;
	private JCheckBox bbWebAssetsCheckBox = null;
	private JPanel checkBoxPanel = null;
	private JPanel addPanel = null;
	private JPanel zipPanel = null;
	private JPanel scormPanel = null;
	private JPanel hgapPanel = null;
    private JButton pickIconButton = null;
    private JLabel iconLabel = null;
    private JButton defaultIconButton = null;
    private JPanel iconPanel = null;
    private JPanel rowsPanel = null;
    private JPanel selectedPanel = null;
    private JPanel backgroundPanel = null;

	/**
	 * Backing values for the bound properties; each setter compares the stored value with the new
	 * one when it fires its property change.
	 */
	private boolean createHtml = false;
	private boolean createZipPackage = false;
	
    private boolean createIpkPackage = false;
	private boolean createScormPackage = false;
	
	private boolean createBbWebAssets = false;
	/**
	 * Path of the chosen package icon; an empty string means the default icon, and a path to a
	 * missing file is stored as empty.
	 */
	private String ipkIconPath = "";

	/** This is the default constructor */
	public PackageOptionsPanel() {
		super();
		layoutPanel();		
	}
	
	//
	// Methods
	//

    private void layoutPanel() {

		setBackground(java.awt.Color.white);
		BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
		this.setLayout(boxLayout);
		// The check box panel, with its three rows, is the only child added here.
		this.add(getCheckBoxPanel());

    }

	/**
	 * This method initializes addCheckBox
	 *
	 * @return JCheckBox
	 */
	private JCheckBox getAddCheckBox() {
		if (addCheckBox == null) {
			addCheckBox = new JCheckBox();
			addCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			addCheckBox.setText(Messages.getString("STR_13"));
			addCheckBox.setBackground(java.awt.Color.white);
			addCheckBox.setToolTipText(Messages.getString("STR_42"));
			addCheckBox.addActionListener(
				new CreateHtmlToggleListener(this));
		}
		return addCheckBox;
	}

	/**
	 * This method initializes scormCheckBox
	 *
	 * @return JCheckBox
	 */
	private JCheckBox getScormCheckBox() {
		if (scormCheckBox == null) {
			scormCheckBox = new JCheckBox();
			scormCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			scormCheckBox.setText(Messages.getString("CREATE_SCORM_PACKAGE"));
			scormCheckBox.setBackground(java.awt.Color.white);
			scormCheckBox.setToolTipText(
				Messages.getString("CREATE_SCORM_PACKAGE_TOOLTIP"));
			scormCheckBox.addActionListener(new ScormPackageToggleListener(this));
		}
		return scormCheckBox;
	}
	/**
	 * This method initializes zipCheckBox
	 *
	 * @return JCheckBox
	 */
	private JCheckBox getZipCheckBox() {
		if (zipCheckBox == null) {
			zipCheckBox = new JCheckBox();
			zipCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			zipCheckBox.setText(Messages.getString("ZIP_PACKAGE"));
			zipCheckBox.setBackground(java.awt.Color.white);
			zipCheckBox.setToolTipText(Messages.getString("ZIP_PACKAGE_TOOLTIP"));
			zipCheckBox.addActionListener(
				new ZipPackageToggleListener(this));
		}
		return zipCheckBox;
	}

    /**
     * This method initializes ipkCheckBox
     *
     * @return JCheckBox Create an IPK package.
     */
    private JCheckBox getIpkCheckBox() {
        if (ipkCheckBox == null) {
            ipkCheckBox = new JCheckBox();
            ipkCheckBox.setText(Messages.getString("GENERATE_IPK"));
            ipkCheckBox.setBackground(java.awt.Color.white);
            ipkCheckBox.setToolTipText(Messages.getString("GENERATE_IPK_TT"));
            ipkCheckBox.addActionListener(new IpkPackageToggleListener(this));
        }
        return ipkCheckBox;
    }

	/**
	 * This method initializes bbWebAssets
	 *
	 * @return JCheckBox for the web assets option.
	 */
	private JCheckBox getBbWebAssetsCheckBox() {
		if (bbWebAssetsCheckBox == null) {
			bbWebAssetsCheckBox = new JCheckBox();
			bbWebAssetsCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			bbWebAssetsCheckBox.setText(Messages.getString("BB_WEB_ASSETS"));
			bbWebAssetsCheckBox.setBackground(java.awt.Color.white);
			bbWebAssetsCheckBox.setToolTipText(
				Messages.getString("BB_WEB_ASSETS_TOOLTIP"));
			bbWebAssetsCheckBox.addActionListener(
				new BbWebAssetsSelectionListener(this));
		}
		return bbWebAssetsCheckBox;
	}

    /**
     * This method is used to create the button used to select the
     * package icon.
     *
     * @return JButton.
     */
    private JButton getPickIconButton() {
        if (pickIconButton == null) {
            pickIconButton = new JButton();
            pickIconButton.setText(Messages.getString("PICK_ICON"));
            pickIconButton.setToolTipText(
                    Messages.getString("BROWSE_PACKAGE_ICON_TOOLTIP"));
            pickIconButton.setBackground(UiColors.PURE_WHITE);

            // On macOS the button keeps its look-and-feel preferred size; on other platforms it
            // gets the shared default button size.
            if (!PlatformUtil.isMacOs()) {
                pickIconButton.setPreferredSize(ButtonSizes.DEFAULT_SIZE);
            }
            // Clicking the button runs PngFileAction, which is given this panel.
            pickIconButton.addActionListener(new PngFileAction(this));
        }
        return pickIconButton;
    }

	//
	// Property Setters/Getters
	//

	/**
	 *
	 * @param value boolean specifying whether to create HTML files.
	 */
	public final void setCreateHtml(final boolean value) {
		// The old value is captured before the field changes so firePropertyChange can compare
		// them; Swing fires nothing when old and new are equal, so setting true twice notifies
		// listeners once.
		final boolean oldValue = this.createHtml;
		this.createHtml = value;

		firePropertyChange("createHtml", oldValue, this.createHtml);

		// setSelected does not fire the box's ActionListener, so updating the box here does not
		// trigger its toggle listener again.
		getAddCheckBox().setSelected(this.createHtml);
    }

	/**
	 *
	 * @param value boolean specifying whether to create an IPK package.
	 */
	public final void setCreateIpkPackage(final boolean value) {
        final boolean oldValue = this.createIpkPackage;
        this.createIpkPackage = value;
        firePropertyChange("createIpkPackage", oldValue, this.createIpkPackage);
        getIpkCheckBox().setSelected(this.createIpkPackage);
        // The icon controls follow both flags: they are enabled only when the panel is enabled and
        // IPK packaging is on, and disabled if either is off.
        getPickIconButton().setEnabled(this.isEnabled() && this.createIpkPackage);
        getDefaultIconButton().setEnabled(this.isEnabled() &&
                this.createIpkPackage);
        getIconLabel().setEnabled(this.isEnabled() && this.createIpkPackage);
    }
	/**
	 *
	 * @param value boolean for specifying whether to create SCORM package.
	 */
	public final void setCreateScormPackage(final boolean value) {
		final boolean oldValue = this.createScormPackage;
		this.createScormPackage = value;

		firePropertyChange(
			"createScormPackage",
			oldValue,
			this.createScormPackage);

		getScormCheckBox().setSelected(this.createScormPackage);
	}
	/**
	 *
	 * @param value boolean for specifying whether to create a ZIP package
	 */
	public final void setCreateZipPackage(final boolean value) {
		final boolean oldValue = this.createZipPackage;
		this.createZipPackage = value;

		firePropertyChange(
			"createZipPackage",
			oldValue,
			this.createZipPackage);

		getZipCheckBox().setSelected(this.createZipPackage);
	}

	/**
	 * @param value
	 */
	public final void setCreateBbWebAssets(final boolean value) {
		final boolean oldValue = this.createBbWebAssets;
		this.createBbWebAssets = value;

		firePropertyChange(
			"createBbWebAssets",
			oldValue,
			this.createBbWebAssets);

		getBbWebAssetsCheckBox().setSelected(this.createBbWebAssets);
	}

    /**
     * Set the path for the package icon.  The icon label is at most 32
     * pixels high and the icon panel is padded below smaller icons.
     * An empty path shows the default icon.
     *
     * @param value - the String path to the image.
     */
    public final void setIpkIconPath(final String value) {
        // temp may be replaced by an empty string below, so the stored path can differ from the
        // argument.
        String temp = value;
        int height = 0;

        // A null argument reaches the default-icon branch through temp == null before equals is
        // called, so no exception is thrown; the identity test catches only the interned empty
        // literal, and equals catches any other empty string.
        if (temp == "" || temp == null || temp.equals("")) {

            // Icon 2 from IconLoader is shown as the default, and its height drives the padding
            // below.
            final ImageIcon icon = IconLoader.loadIcon(2);
            getIconLabel().setIcon(icon);
            height = icon.getIconHeight();
        }
        else {
            final File file = new File(temp);
            // A file that exists is loaded through its URL; a path to a missing file clears the
            // icon and stores an empty path.
            if (file != null && file.exists()) {
                try {
                    final URL url = file.toURL();
                    final ImageIcon imageIcon = new ImageIcon(url);
                    getIconLabel().setIcon(imageIcon);
                    height = imageIcon.getIconHeight();
                }
                catch (MalformedURLException e) {
                    getIconLabel().setIcon(null);
                }
            }
            else {
                getIconLabel().setIcon(null);
                temp = ""; // This may have been set but we don't have a file.
            }
        }
        // Worked example: a 16-pixel icon gives h = 16 and b = (32 - 16) / 2 = 8, which is reduced
        // to 4; a 40-pixel icon gives h = 32 and b = 0; no icon gives h = 0 and b = 16, which is
        // reduced to 12.
        final int h = Math.min(height, 32);  // Icons higher than 32 pixels are clamped
        getIconLabel().setPreferredSize(new Dimension(32, h));
        // b is the empty space below the icon; values above 4 lose 4 pixels, and values of 4 or
        // less are kept, so a 26-pixel icon gives b = 3.
        int b = (32 - h)/2;
        if (b > 4) {
            b -= 4;
        }
        getIconPanel().setBorder(BorderFactory.createEmptyBorder(0, 0, b, 0));
        // Revalidate so the new border and label size are laid out again.
        getIconPanel().revalidate();
        
        // The path is stored and announced only after the icon is shown, so listeners see an
        // updated label; a null argument is stored as null.
        final String oldValue = this.ipkIconPath;
        this.ipkIconPath = temp;

        firePropertyChange(
                "ipkIconPath",
                oldValue,
                this.ipkIconPath);
    }

	/**
	 * @param settings The settings to apply to the UI, or null to read them from the handler.
	 */
	@Override
	public final void applySettings(ConversionSettings settings, DataHandler handler) {

        boolean publishHtmlFiles;
        boolean createZipPackage;
        boolean createBbWebAssets;
        boolean createIpkPackage;
        String iconPath;
        boolean createScormPackage;

		// With settings given, each entry is cast directly: 6, 30, 118, 130 and 29 must hold
		// Booleans, 119 a String and 116 an Integer, or the cast fails.
		if (settings != null) {
			publishHtmlFiles = ((Boolean)settings.getSetting(6)).booleanValue();
			createZipPackage = ((Boolean)settings.getSetting(30)).booleanValue();
			createIpkPackage = ((Boolean)settings.getSetting(118)).booleanValue();
            createBbWebAssets =
                    ((Boolean)settings.getSetting(130)).booleanValue();
            iconPath = (String)settings.getSetting(119);
			createScormPackage =
				((Boolean)settings
					.getSetting(29))
					.booleanValue();

			// The web assets box is enabled only when output format 116 equals 2; the handler
			// branch leaves its enabled state unchanged.
			final int outputFormat = ((Integer)settings.getSetting(116)).intValue();
			getBbWebAssetsCheckBox().setEnabled(outputFormat == 2);

		}
        else {
            // No settings given: read the stored values from the handler
            publishHtmlFiles = handler.lookup(ConversionSettings.getSettingKey(6)).equals("true");
            // Handler values are strings, and only exactly "true" gives true, so "TRUE" or any
            // other text reads as false; a null lookup would throw on equals.
            createZipPackage = handler.lookup(ConversionSettings.getSettingKey(30)).equals("true");
            createIpkPackage = handler.lookup(ConversionSettings.getSettingKey(118)).equals("true");
            createScormPackage = handler.lookup(ConversionSettings.getSettingKey(29)).equals("true");
            createBbWebAssets = handler.lookup(ConversionSettings.getSettingKey(130)).equals("true");
            // The icon path is taken as stored, so an empty string selects the default icon in
            // setIpkIconPath.
            iconPath = handler.lookup(ConversionSettings.getSettingKey(119));
		}

		// Each value goes through its setter so that the fields, the controls and the property
		// listeners are all updated together.
		setCreateHtml(publishHtmlFiles);
		setCreateZipPackage(createZipPackage);
		setCreateScormPackage(createScormPackage);
		// setCreateIpkPackage reads isEnabled(), so the icon controls come out disabled here while
		// the whole panel is disabled.
		setCreateIpkPackage(createIpkPackage);
		setCreateBbWebAssets(createBbWebAssets);
		setIpkIconPath(iconPath);
	}

    /**
     * This method initializes defaultIconButton
     *
     * @return JButton
     */
    private JButton getDefaultIconButton() {
        if (defaultIconButton == null) {
            defaultIconButton = new JButton();
            defaultIconButton.setText(Messages.getString("DEFAULT_PACKAGE_ICON"));
            defaultIconButton.setBackground(UiColors.PURE_WHITE);
            defaultIconButton.setToolTipText(Messages.getString("DEFAULT_IPK_ICON_TT"));
            // Clicking the button runs ClearPathAction, which is given this panel.
            defaultIconButton.addActionListener(new ClearPathAction(this));
        }
        return defaultIconButton;
    }

    /**
     * This method initializes iconLabel
     *
     * @return JLabel - used to show the icon.
     */
    private JLabel getIconLabel() {
        if (iconLabel == null) {
            iconLabel = new JLabel();
            iconLabel.setText("");
            iconLabel.setToolTipText(Messages.getString("IPK_ICON"));
            // The label starts at 32 by 32; setIpkIconPath later lowers the preferred height to
            // the icon's height, capped at 32.
            iconLabel.setPreferredSize(new Dimension(32, 32));
            iconLabel.setMaximumSize(new Dimension(32, 32));
            iconLabel.setBackground(java.awt.Color.white);
            iconLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        }
        return iconLabel;
    }

	/**
	 * @param value
	 */
	@Override
	public final void setEnabled(final boolean value) {
		// Each of the seven listed controls is set straight to value; the IPK-dependent enabling
		// is applied by setCreateIpkPackage.
		super.setEnabled(value);

		getAddCheckBox().setEnabled(value);
		getScormCheckBox().setEnabled(value);
		getZipCheckBox().setEnabled(value);
		getIpkCheckBox().setEnabled(value);
        getPickIconButton().setEnabled(value);
        getDefaultIconButton().setEnabled(value);
        getIconLabel().setEnabled(value);
	}

	/**
	 * This method initializes checkBoxPanel
	 *
	 * @return JPanel
	 */
	private JPanel getCheckBoxPanel() {
		if (checkBoxPanel == null) {
			checkBoxPanel = new JPanel();
			checkBoxPanel.setBackground(java.awt.Color.white);
			// Zero rows with one column makes the grid a single column that grows one row per
			// added panel; the 3-pixel vertical gap is added only on macOS.
			GridLayout gridLayout = new GridLayout();
			checkBoxPanel.setLayout(gridLayout);
            if (PlatformUtil.isMacOs()) {
                gridLayout.setVgap(3);
            }
			gridLayout.setColumns(1);
			gridLayout.setRows(0);
			checkBoxPanel.add(getAddPanel(), null);
			checkBoxPanel.add(getZipPanel(), null);
			checkBoxPanel.add(getScormPanel(), null);
		}
		return checkBoxPanel;
	}

    /**
     * This method initializes iconPanel
     *
     * @return JPanel
     */
    private JPanel getIconPanel() {
        if (iconPanel == null) {
            iconPanel = new JPanel();
            iconPanel.setBackground(java.awt.Color.white);
            FlowLayout layout = new FlowLayout();
            iconPanel.setLayout(layout);
            // Left alignment and zero gaps keep the label at the panel's top-left, so the bottom
            // border set in setIpkIconPath alone controls the space beneath it.
            layout.setAlignment(FlowLayout.LEFT);
            layout.setHgap(0);
            layout.setVgap(0);
            iconPanel.add(getIconLabel(), null);
        }
        return iconPanel;
    }

	/**
	 * This method initializes addPanel
	 *
	 * @return JPanel
	 */
	private JPanel getAddPanel() {
		if (addPanel == null) {
			addPanel = new JPanel();
			addPanel.setBackground(java.awt.Color.white);
			FlowLayout flowLayout = new FlowLayout();

			addPanel.setLayout(flowLayout);
			// Zero gaps and left alignment keep each check box flush at the left of its row, and
			// the zip and SCORM rows are built the same way.
			flowLayout.setHgap(0);
			flowLayout.setVgap(0);
			flowLayout.setAlignment(java.awt.FlowLayout.LEFT);
			addPanel.add(getAddCheckBox(), null);
		}
		return addPanel;
	}

	/**
	 * This method initializes zipPanel
	 *
	 * @return JPanel
	 */
	private JPanel getZipPanel() {
		if (zipPanel == null) {
			zipPanel = new JPanel();
			zipPanel.setBackground(java.awt.Color.white);
			FlowLayout flowLayout1 = new FlowLayout();
			zipPanel.setLayout(flowLayout1);
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			flowLayout1.setAlignment(java.awt.FlowLayout.LEFT);
			zipPanel.add(getZipCheckBox(), null);
		}
		return zipPanel;
	}

	/**
	 * This method initializes scormPanel
	 *
	 * @return JPanel
	 */
	private JPanel getScormPanel() {
		if (scormPanel == null) {
			scormPanel = new JPanel();
			scormPanel.setBackground(java.awt.Color.white);
			FlowLayout flowLayout1 = new FlowLayout();
			scormPanel.setLayout(flowLayout1);
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			flowLayout1.setAlignment(java.awt.FlowLayout.LEFT);
			scormPanel.add(getScormCheckBox(), null);
		}
		return scormPanel;
	}

	//
	// Check box accessors for the action listeners
	//

	static final JCheckBox peekAddCheckBox(PackageOptionsPanel panel) {
		// Returns the field without building it, so the result is null if getAddCheckBox has not
		// run yet; the same holds for the other peek methods.
		return panel.addCheckBox;
	}

	static final JCheckBox peekScormCheckBox(PackageOptionsPanel panel) {
		return panel.scormCheckBox;
	}

	static final JCheckBox peekZipCheckBox(PackageOptionsPanel panel) {
		return panel.zipCheckBox;
	}

	static final JCheckBox peekIpkCheckBox(PackageOptionsPanel panel) {
		return panel.ipkCheckBox;
	}

	static final JCheckBox peekBbWebAssetsCheckBox(PackageOptionsPanel panel) {
		return panel.bbWebAssetsCheckBox;
	}

}
