/*
 * Builds the application window's menu bar: a file menu with settings, license display, a
 * three-way view switcher and quit, and a help menu with docs, support, a license toggle, update
 * items and about. Each item is created lazily by its getter on first call and cached in a field,
 * so later calls return the same instance; the constructor triggers all of this by adding the two
 * menus. Layout depends on PlatformUtil.isMacOs(): on macOS the quit and about items come from the
 * Application instance and are not added here, and the update items go into a submenu. Every
 * listener is constructed with this menu bar, and the package-level static accessors at the end
 * let listeners read and change the bar's frame and flags.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.MainFrame;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import net.roydesign.app.Application;

/**
 * Menu bar of the application window.
 */
public class AppMenuBar extends JMenuBar {
	
	private static final long serialVersionUID = -8005870550186150552L;

	/**
	 * Label shown while licenseFlag is false; setLicenseLabel switches between this and
	 * LICENSE_LABEL_ON. Both are resolved once, when the class loads.
	 */
	public static final String LICENSE_LABEL_OFF = ApplicationBase.getMessage("STR_29");

	public static final String LICENSE_LABEL_ON = ApplicationBase.getMessage("STR_206");
	
	private JMenu fileMenu = null;
	private JMenu helpMenu = null;
	private JMenu updateMenu = null;
	private JMenu switchViewsMenu = null;
	private JMenuItem settingsItem = null;
	/**
	 * False at construction, so the settings item starts disabled until setSettingsEnabled(true)
	 * is called.
	 */
	private boolean settingsEnabled = false;
	private boolean switchViewsEnabled = false;
	/**
	 * Flags shared with the listeners through the static accessors below; licenseFlag also picks
	 * the license toggle label.
	 */
	private boolean licenseFlag = false;
	private boolean autoUpdateFlag = false;
	/**
	 * Starts true off macOS (set in the constructor) and false on macOS.
	 */
	private boolean aboutSelected = false;
	
	private JMenuItem showLicenseItem = null;
	private JMenuItem quitItem = null;
	
	private JMenuItem docsItem = null;
	private JMenuItem supportItem = null;
	private JMenuItem licenseToggleItem = null;
	private JRadioButtonMenuItem fullEditionItem = null;
	private JRadioButtonMenuItem blackBerryItem = null;
	private JRadioButtonMenuItem mobileItem = null;
	
	private JCheckBoxMenuItem autoUpdateItem;
	private JMenuItem aboutItem;
	private JMenuItem checkUpdateItemField;
	private JMenuItem upgradeItem;
	
	/**
	 * Set once in the constructor and handed to listeners through mainFrameOf.
	 */
	private MainFrame mainFrame = null;

	public AppMenuBar(MainFrame frame) {
		super();
		
		mainFrame = frame;
		
		// Adding the menus runs the lazy getters, which create every item and attach its listener;
		// the file menu is added first, so it sits to the left.
		add(getFileMenu());
		add(getHelpMenu());
		
		if(!PlatformUtil.isMacOs()) {
			aboutSelected = true;
		}
		
		// The frame and its controller must be non-null here; the font is pushed down through the
		// bar and all its menus only off macOS.
		Font f = frame.getController().getFont();
		
		if(!PlatformUtil.isMacOs()) {
			FileUtils.setFontRecursive(this, f);
		}
	}

	private JMenu getFileMenu() {
		if(fileMenu == null) {
			fileMenu = new JMenu(ApplicationBase.getMessage("STR_24"));
			fileMenu.add(getSettingsItem());
			fileMenu.add(getShowLicenseItem());
			fileMenu.add(getSwitchViewsMenu());
			
			// Fetched on every platform so the listener is attached even to the macOS quit item,
			// but added to the file menu only elsewhere.
			JMenuItem q = getQuitItem();
			
			if(!PlatformUtil.isMacOs()) {
				fileMenu.add(q);
			}
		}
		return fileMenu;
	}
	
	private JMenu getSwitchViewsMenu() {
		if(switchViewsMenu == null) {
			switchViewsMenu = new JMenu("Switch Views");
			// The group makes the three radio items mutually exclusive: selecting one deselects
			// the other two.
			ButtonGroup group = new ButtonGroup();
			group.add(getFullEditionItem());
			group.add(getBlackBerryItem());
			group.add(getMobileItem());
			
			switchViewsMenu.add(getFullEditionItem());
			switchViewsMenu.add(getBlackBerryItem());
			switchViewsMenu.add(getMobileItem());
			switchViewsMenu.setEnabled(true);
		}
		
		return switchViewsMenu;
	}
	
	private JMenuItem getFullEditionItem() {
		if(fullEditionItem == null) {
			fullEditionItem = new JRadioButtonMenuItem("Full Edition");
			// Full edition starts selected, matching view mode 0 in selectView.
			fullEditionItem.setSelected(true);
			fullEditionItem.addActionListener(new FullEditionListener(this));
		}
		
		return fullEditionItem;
	}
	
	private JMenuItem getBlackBerryItem() {
		if(blackBerryItem == null) {
			blackBerryItem = new JRadioButtonMenuItem("BlackBerry Edition");
			blackBerryItem.addActionListener(new ApplyActionListener(this));
		}
		
		return blackBerryItem;
	}
	
	private JMenuItem getMobileItem() {
		if(mobileItem == null) {
			mobileItem = new JRadioButtonMenuItem("Mobile Edition");
			mobileItem.addActionListener(new MobileEditionListener(this));
		}
	
		return mobileItem;
	}

	private JMenuItem getQuitItem() {
		if(quitItem == null) {
			if(PlatformUtil.isMacOs()) {
				// On macOS the quit item comes from the Application instance; the same exit
				// listener is attached on either branch.
				quitItem = Application.getInstance().getQuitJMenuItem();
			}
			else {
				quitItem = new JMenuItem(ApplicationBase.getMessage("STR_25"));
			}
			
			quitItem.addActionListener(new ExitActionListener(this));
		}
		return quitItem;
	}

	private JMenuItem getShowLicenseItem() {
		if(showLicenseItem == null) {
			showLicenseItem = new JMenuItem(ApplicationBase.getMessage("SHOW_LICENSE"));
			showLicenseItem.addActionListener(new ActionRunner(this));
		}
		return showLicenseItem;
	}

	private JMenuItem getSettingsItem() {
		if(settingsItem == null) {
			settingsItem = new JMenuItem(ApplicationBase.getMessage("STR_201"));
			settingsItem.addActionListener(new HelpActionListener(this));
			settingsItem.setEnabled(settingsEnabled);
		}
		return settingsItem;
	}


	/**
	 * This method initializes the help menu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	@Override
	public final JMenu getHelpMenu() {
		if(helpMenu == null) {
			helpMenu = new JMenu(ApplicationBase.getMessage("STR_26"));
			helpMenu.add(getDocsItem());
			helpMenu.add(getSupportItem());
			helpMenu.add(getLicenseToggleItem());
			
			// Created on both branches so its listener is attached; on macOS it is not added to
			// this menu.
			JMenuItem a = getAboutItem();
			
			// If we're on a Mac, the about item is in the top-level
			// Application menu instead.
			if(PlatformUtil.isMacOs()) {
				// On macOS the auto-update, check and upgrade items are grouped in an Update
				// submenu; elsewhere they sit directly in the help menu, followed by a separator
				// and About.
				helpMenu.add(createUpdateMenu());
			}
			else {
				helpMenu.add(getAutoUpdateItem());
				helpMenu.add(getCheckUpdateItem());
				helpMenu.add(getUpgradeItem());
				helpMenu.addSeparator();
				helpMenu.add(a);
			}
			
			if(PlatformUtil.isMacOs()) {
				// The close listener is attached only on macOS.
				helpMenu.addMenuListener(new MenuCloseListener(this));
			}
		}
		
		return helpMenu;
	}

	private JMenuItem getAboutItem() {
		if(aboutItem == null) {
			if(PlatformUtil.isMacOs()) {
				aboutItem = Application.getInstance().getAboutJMenuItem();
			}
			else {
				aboutItem = new JMenuItem(ApplicationBase.getMessage("STR_30"));
			}
			
			aboutItem.addActionListener(new PreviewDialogActionListener(this));
		}
		return aboutItem;
	}

	private JMenuItem getCheckUpdateItem() {
		if(checkUpdateItemField == null) {
			checkUpdateItemField = new JMenuItem(ApplicationBase.getMessage("CHECK_FOR_UPDATE"));
			checkUpdateItemField.addActionListener(new PreviewButtonActionListener(this));
		}
		return checkUpdateItemField;
	}

	private JMenuItem getUpgradeItem() {
		if(upgradeItem == null) {
			upgradeItem = new JMenuItem(ApplicationBase.getMessage("UPGRADE_LICENSE"));
			upgradeItem.addActionListener(new ResetActionListener(this));
		}
		
		return upgradeItem;
	}

	/**
	 * This method initializes autoUpdateItem	
	 * 	
	 * @return javax.swing.JCheckBoxMenuItem	
	 */
	private JCheckBoxMenuItem getAutoUpdateItem() {
		if(autoUpdateItem == null) {
			autoUpdateItem = new JCheckBoxMenuItem(ApplicationBase.getMessage("AUTO_UPDATE"));
			autoUpdateItem.addActionListener(new AutoUpdateToggleListener(this));
		}
		return autoUpdateItem;
	}

	private JMenu createUpdateMenu() {
		if(updateMenu == null) {
			// Cached like the item getters, so repeated calls return the same submenu.
			updateMenu = new JMenu("Update");
			updateMenu.add(getAutoUpdateItem());
			updateMenu.add(getCheckUpdateItem());
			updateMenu.add(getUpgradeItem());
		}
		return updateMenu;
	}

	/**
	 * This method initializes licenseToggleItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getLicenseToggleItem() {
		if(licenseToggleItem == null) {
			// Starts with the OFF label, matching licenseFlag's initial false.
			licenseToggleItem = new JMenuItem(LICENSE_LABEL_OFF);
			licenseToggleItem.addActionListener(new LogoToggleListener(this));
		}
		return licenseToggleItem;
	}

	/**
	 * Switches the label of the license toggle item.
	 * @param state
	 */
	public final void setLicenseLabel(boolean state) {
		licenseFlag = state;
		// For example, setLicenseLabel(true) stores true and sets the item's text to
		// LICENSE_LABEL_ON; false restores LICENSE_LABEL_OFF.
		String mv = licenseFlag ? LICENSE_LABEL_ON : LICENSE_LABEL_OFF;
		getLicenseToggleItem().setText(mv);
	}

	private JMenuItem getSupportItem() {
		if(supportItem == null) {
			supportItem = new JMenuItem(ApplicationBase.getMessage("STR_28"));
			supportItem.addActionListener(new SupportEmailActionListener(this));
		}
		return supportItem;
	}

	private JMenuItem getDocsItem() {
		if(docsItem == null) {
			docsItem = new JMenuItem(ApplicationBase.getMessage("STR_27"));
			docsItem.addActionListener(new SupportSiteListener(this));
		}
		return docsItem;
	}

	/**
	 * Enables or disables the settings item.
	 * @param suVal The new enabled state
	 */
	public final void setSettingsEnabled(boolean suVal) {
		settingsEnabled = suVal;
		// Goes through the getter, so the call works even before the item has been built.
		getSettingsItem().setEnabled(settingsEnabled);
	}

	public final void setSwitchViewsEnabled(boolean state) {
		switchViewsEnabled = state;
		// Disabling the submenu blocks all three view items at once, regardless of the per-item
		// states set by setViewEnabledState.
		getSwitchViewsMenu().setEnabled(switchViewsEnabled);
	}

	/**
	 * Sets the state of the auto update check box.
	 * @param kSu
	 */
	public final void setAutoUpdate(boolean kSu) {
		autoUpdateFlag = kSu;
		// setSelected changes the check mark without firing ActionEvents, so the toggle listener
		// does not run for this programmatic change.
		getAutoUpdateItem().setSelected(autoUpdateFlag);
	}

	/**
	 * Enables or disables the upgrade license item.
	 * @param newState
	 */
	public final void setUpgradeEnabled(boolean newState) {
		// Unlike the other setters, no flag is stored; the item's own enabled state is the only
		// record.
		getUpgradeItem().setEnabled(newState);
	}

	/**
	 * Selects the menu item of the given view unless it is already the current view.
	 */
	final void selectView(int viewMode) {
		// Mode 0 maps to full edition, 1 to the second radio item, 2 to mobile; any other value,
		// or the frame's current mode, changes nothing. For example, with the frame in mode 0,
		// selectView(2) selects the mobile item and the button group clears full edition, without
		// firing action listeners.
		if(viewMode != mainFrame.getViewMode()) {
			switch(viewMode) {
			case 0:
				getFullEditionItem().setSelected(true);
				break;
			case 1:
				getBlackBerryItem().setSelected(true);
			    break;
			case 2:
				getMobileItem().setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Enables or disables the view menu items for the given view mode.
	 *
	 * @param viewMode The active view
	 */
	final void setViewEnabledState(int viewMode) {
		// Mode 0 enables all three items; modes 1 and 2 disable only full edition; other values
		// leave every item as it was.
		switch(viewMode) {
		case 0:
			// Enable all.
			getFullEditionItem().setEnabled(true);
			getBlackBerryItem().setEnabled(true);
			getMobileItem().setEnabled(true);
			break;
		case 1:
		case 2:
			// Enable everything but full edition.
			getFullEditionItem().setEnabled(false);
			getBlackBerryItem().setEnabled(true);
			getMobileItem().setEnabled(true);
			break;
		default:
			break;
		}
	}

	// Accessors used by the menu item listeners

	static final MainFrame mainFrameOf(AppMenuBar menuBar) {
		// Static accessors taking the bar as a parameter; each setter returns the value it was
		// given, so a caller can store and use it in one expression.
		return menuBar.mainFrame;
	}

	static final boolean setAboutSelected(AppMenuBar menuBar, boolean value) {
		menuBar.aboutSelected = value;
		return value;
	}

	static final JCheckBoxMenuItem autoUpdateItemOf(AppMenuBar menuBar) {
		// Reads the field directly; it is non-null after construction because the constructor's
		// help-menu build calls getAutoUpdateItem on both platforms.
		return menuBar.autoUpdateItem;
	}

	static final boolean isAboutSelected(AppMenuBar menuBar) {
		return menuBar.aboutSelected;
	}

	static final boolean setAutoUpdateFlag(AppMenuBar menuBar, boolean value) {
		menuBar.autoUpdateFlag = value;
		return value;
	}

	static final boolean isAutoUpdateFlag(AppMenuBar menuBar) {
		return menuBar.autoUpdateFlag;
	}

	static final boolean setLicenseFlag(AppMenuBar menuBar, boolean value) {
		menuBar.licenseFlag = value;
		return value;
	}

	static final boolean isLicenseFlag(AppMenuBar menuBar) {
		return menuBar.licenseFlag;
	}

	static final JMenuItem licenseToggleItemOf(AppMenuBar menuBar) {
		// Goes through the lazy getter rather than the field, so it never returns null.
		return menuBar.getLicenseToggleItem();
	}
}  //  @jve:decl-index=0:visual-constraint="33,2"
