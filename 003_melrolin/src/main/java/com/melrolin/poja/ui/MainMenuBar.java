/*
 * Assembles the menu bar for an AbstractMainFrame. The constructor adds a file menu and a help
 * menu, whose contents depend on the platform and on whether the owner is a MainFrame2. Every item
 * gets its listener once, when it is created. The edition radio items share one ButtonGroup, and
 * selectEdition and setEditionEnabled change their selection and enabled state by view-mode
 * number. The state setters store a flag and then push it onto the matching item, creating that
 * item if needed. The static accessors at the end expose the owner and private fields to other
 * classes in the package.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.MainFrame2;
import com.melrolin.poja.AbstractMainFrame;
import com.melrolin.poja.Messages;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import net.roydesign.app.Application;

/**
 * Menu bar for a AbstractMainFrame window. Every item is created lazily on first request and cached, so
 * each getter returns the same component for the lifetime of the bar.
 */
public class MainMenuBar extends JMenuBar {
  private static final long serialVersionUID = -8005870550186150552L;
  private JMenu fileMenu = null;
  private JMenu helpMenu = null;
  private JMenu updateMenu = null;
  private JMenu switchViewsMenu = null;
  private JMenuItem toggleItem = null;
  /**
   * Kept so that a toggle item created later starts with the last requested enabled state.
   */
  private boolean helpEnabled = false;
  private boolean viewEnabled = false;
  /**
   * Mirrors the checked state of the auto-update item; it is written by setAutoUpdateChecked and
   * setHelpFlag.
   */
  private boolean helpFlag = false;
  /**
   * Becomes true on every platform except Mac OS once the constructor runs; read and written
   * through isEditionEnabled and setEditionFlag.
   */
  private boolean editionFlag = false;
  private JMenuItem licenseItem = null;
  private JMenuItem preferencesItem = null;
  private JMenuItem manualItem = null;
  private JMenuItem docsItem = null;
  private JRadioButtonMenuItem fullEditionItem = null;
  private JRadioButtonMenuItem blackBerryItem = null;
  private JRadioButtonMenuItem mobileItem = null;
  private JCheckBoxMenuItem autoUpdateItem;
  private JMenuItem aboutItem;
  private JMenuItem checkUpdateItem;
  private JMenuItem upgradeItemHolder;
  private AbstractMainFrame owner = null;

  /**
   * The file menu is added before the help menu, which fixes their left-to-right order. Building
   * the help menu here also creates the auto-update and check-update items on both platforms.
   */
  public MainMenuBar(final AbstractMainFrame app) {
    super();
    this.owner = app;
    add(this.createFileMenu());
    add(this.getHelpMenu());
    if (!PlatformUtil.isMacOs()) {
      this.editionFlag = true;
    }
  }

  /**
   * The toggle item is left out for a MainFrame2 owner. The preferences item is fetched on every
   * platform so that its ExitListener is attached, but it goes into this menu only off Mac OS.
   */
  private JMenu createFileMenu() {
    if (this.fileMenu == null) {
      this.fileMenu = new JMenu(Messages.getString("STR_24"));
      if (!(this.owner instanceof MainFrame2)) {
        this.fileMenu.add(this.createToggleItem());
      }
      this.fileMenu.add(this.getLicenseItem());
      final JMenuItem instance = this.getPreferencesItem();
      if (!PlatformUtil.isMacOs()) {
        this.fileMenu.add(instance);
      }
    }

    return this.fileMenu;
  }

  /**
   * One ButtonGroup holds the three edition items, so selecting one clears the others; Full
   * Edition starts out selected.
   */
  private JMenu createSwitchViewsMenu() {
    if (this.switchViewsMenu == null) {
      this.switchViewsMenu = new JMenu("Switch Views");
      final ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(this.getFullEditionItem());
      buttonGroup.add(this.getBlackBerryItem());
      buttonGroup.add(this.getMobileItem());

      this.switchViewsMenu.add(this.getFullEditionItem());
      this.switchViewsMenu.add(this.getBlackBerryItem());
      this.switchViewsMenu.add(this.getMobileItem());
      this.switchViewsMenu.setEnabled(true);
    }

    return this.switchViewsMenu;
  }

  private JMenuItem getFullEditionItem() {
    if (this.fullEditionItem == null) {
      this.fullEditionItem = new JRadioButtonMenuItem("Full Edition");
      this.fullEditionItem.setSelected(true);
      this.fullEditionItem.addActionListener(new FullEditionItemListener(this));
    }

    return this.fullEditionItem;
  }

  private JMenuItem getBlackBerryItem() {
    if (this.blackBerryItem == null) {
      this.blackBerryItem = new JRadioButtonMenuItem("BlackBerry Edition");
      this.blackBerryItem.addActionListener(new BlackBerryEditionItemListener(this));
    }

    return this.blackBerryItem;
  }

  private JMenuItem getMobileItem() {
    if (this.mobileItem == null) {
      this.mobileItem = new JRadioButtonMenuItem("Mobile Edition");
      this.mobileItem.addActionListener(new MobileEditionItemListener(this));
    }

    return this.mobileItem;
  }

  /**
   * Every platform gets ExitListener on the cached item. On Mac OS that item is the application's
   * quit menu item rather than a new one.
   */
  private JMenuItem getPreferencesItem() {
    if (this.preferencesItem == null) {
      // on Mac OS the application menu supplies this item
      if (PlatformUtil.isMacOs()) {
        this.preferencesItem = Application.getInstance().getQuitJMenuItem();
      } else {
        this.preferencesItem = new JMenuItem(Messages.getString("STR_25"));
      }
      this.preferencesItem.addActionListener(new ExitListener(this));
    }

    return this.preferencesItem;
  }

  private JMenuItem getLicenseItem() {
    if (this.licenseItem == null) {
      this.licenseItem = new JMenuItem(Messages.getString("SHOW_LICENSE"));
      this.licenseItem.addActionListener(new CDActionListener(this));
    }

    return this.licenseItem;
  }

  /**
   * Starts disabled unless helpEnabled is already true. setHelpEnabled both stores the flag and
   * updates this item.
   */
  private JMenuItem createToggleItem() {
    if (this.toggleItem == null) {
      this.toggleItem = new JMenuItem(Messages.getString("STR_201"));
      this.toggleItem.addActionListener(new CDRefreshListener(this));
      this.toggleItem.setEnabled(this.helpEnabled);
    }

    return this.toggleItem;
  }

  /**
   * Overrides JMenuBar's method so it returns this built menu. On Mac OS the update items go into
   * an Update submenu and a HelpMenuListener is attached. Elsewhere they sit directly in the help
   * menu, followed by a separator and the About item.
   */
  @Override
  public final JMenu getHelpMenu() {
    if (this.helpMenu == null) {
      this.helpMenu = new JMenu(Messages.getString("STR_26"));

      this.helpMenu.add(this.getDocsItem());

      // Fetched on both platforms so that AboutItemListener is attached. On Mac OS this means
      // the application's About item, which is not placed in this menu.
      final JMenuItem item1 = this.getAboutItem();
      if (PlatformUtil.isMacOs()) {
        this.helpMenu.add(this.createUpdateMenu());
      } else {
        this.helpMenu.add(this.getAutoUpdateItem());
        this.helpMenu.add(this.getCheckUpdateItem());

        this.helpMenu.addSeparator();
        this.helpMenu.add(item1);
      }
      if (PlatformUtil.isMacOs()) {
        this.helpMenu.addMenuListener(new HelpMenuListener(this));
      }
    }

    return this.helpMenu;
  }

  /**
   * On Mac OS this reuses the application's About item instead of creating one; either way
   * AboutItemListener is attached only once.
   */
  public final JMenuItem getAboutItem() {
    if (this.aboutItem == null) {
      if (PlatformUtil.isMacOs()) {
        this.aboutItem = Application.getInstance().getAboutJMenuItem();
      } else {
        this.aboutItem = new JMenuItem(Messages.getString("STR_30"));
      }
      this.aboutItem.addActionListener(new AboutItemListener(this));
    }

    return this.aboutItem;
  }

  public final JMenuItem getCheckUpdateItem() {
    if (this.checkUpdateItem == null) {
      this.checkUpdateItem = new JMenuItem(Messages.getString("CHECK_FOR_UPDATE"));
      this.checkUpdateItem.addActionListener(new CheckUpdateItemListener(this));
    }

    return this.checkUpdateItem;
  }

  private JMenuItem getUpgradeItem() {
    if (this.upgradeItemHolder == null) {
      this.upgradeItemHolder = new JMenuItem(Messages.getString("UPGRADE_LICENSE"));
      this.upgradeItemHolder.addActionListener(new CommandActionListener(this));
    }

    return this.upgradeItemHolder;
  }

  /**
   * A single shared check box item: on Mac OS it sits in the Update submenu, elsewhere in the help
   * menu. setAutoUpdateChecked drives its selection.
   */
  public final JCheckBoxMenuItem getAutoUpdateItem() {
    if (this.autoUpdateItem == null) {
      this.autoUpdateItem = new JCheckBoxMenuItem(Messages.getString("AUTO_UPDATE"));
      this.autoUpdateItem.addActionListener(new AutoUpdateToggleListenerV5(this));
    }

    return this.autoUpdateItem;
  }

  /**
   * Called only on the Mac OS branch of getHelpMenu. It reuses the same cached auto-update and
   * check-update items that other platforms place directly in the help menu.
   */
  private JMenu createUpdateMenu() {
    if (this.updateMenu == null) {
      this.updateMenu = new JMenu("Update");
      this.updateMenu.add(this.getAutoUpdateItem());
      this.updateMenu.add(this.getCheckUpdateItem());
    }

    return this.updateMenu;
  }

  public final JMenuItem getDocsItem() {
    if (this.docsItem == null) {
      this.docsItem = new JMenuItem(Messages.getString("STR_27"));
      this.docsItem.addActionListener(new SupportLinkListener(this));
    }

    return this.docsItem;
  }

  public final JMenuItem getOnlineManualItem() {
    if (this.manualItem == null) {
      this.manualItem = new JMenuItem("Open Online Manual");
      this.manualItem.addActionListener(new ManualLinkListener(this));
    }

    return this.manualItem;
  }

  public final void setHelpEnabled(final boolean b) {
    this.helpEnabled = b;
    this.createToggleItem().setEnabled(this.helpEnabled);
  }

  /**
   * Creates the switch-views menu on the first call and applies the stored flag to it.
   */
  public final void setViewEnabled(final boolean z) {
    this.viewEnabled = z;
    this.createSwitchViewsMenu().setEnabled(this.viewEnabled);
  }

  /**
   * setSelected raises no action event, so AutoUpdateToggleListenerV5 does not run when
   * MenuBarFactory pushes the state from outside.
   */
  public final void setAutoUpdateChecked(final boolean z) {
    this.helpFlag = z;
    this.getAutoUpdateItem().setSelected(this.helpFlag);
  }

  public final void setUpgradeEnabled(final boolean z) {
    this.getUpgradeItem().setEnabled(z);
  }

  // view modes: 0 full, 1 BlackBerry, 2 mobile
  final void selectEdition(final int option) {
    // Does nothing when option equals the owner's current view mode. Otherwise the matching item
    // is selected and the ButtonGroup clears the rest. Example: with the owner in mode 0, option 2
    // selects Mobile Edition and deselects Full Edition. Values outside 0 to 2 change nothing.
    if (option != this.owner.getViewMode()) {
      switch (option) {
      case 0:
        this.getFullEditionItem().setSelected(true);
        break;
      case 1:
        this.getBlackBerryItem().setSelected(true);
        break;
      case 2:
        this.getMobileItem().setSelected(true);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Mode 0 enables all three items; modes 1 and 2 disable only Full Edition; any other mode keeps
   * the current enabled states.
   */
  final void setEditionEnabled(final int mode) {
    switch (mode) {
    case 0: {
      this.getFullEditionItem().setEnabled(true);
      this.getBlackBerryItem().setEnabled(true);
      this.getMobileItem().setEnabled(true);
      break;
    }
    case 1:
    case 2: {
      this.getFullEditionItem().setEnabled(false);
      this.getBlackBerryItem().setEnabled(true);
      this.getMobileItem().setEnabled(true);
      break;
    }
    default:
      break;
    }
  }

  /**
   * These static accessors give other classes in this package the owner and the private fields;
   * the setters return the value they have just assigned.
   */
  static final AbstractMainFrame getOwnerOf(final MainMenuBar menuBar) {
    return menuBar.owner;
  }

  static final boolean setEditionFlag(final MainMenuBar menuBar, final boolean b) {
    return menuBar.editionFlag = b;
  }

  /**
   * Returns the field without creating it. It is non-null after construction, because getHelpMenu
   * builds it on both platforms.
   */
  static final JCheckBoxMenuItem getAutoUpdateItemOf(final MainMenuBar menuBar) {
    return menuBar.autoUpdateItem;
  }

  static final boolean isEditionEnabled(final MainMenuBar menuBar) {
    return menuBar.editionFlag;
  }

  static final boolean setHelpFlag(final MainMenuBar menuBar, final boolean b) {
    return menuBar.helpFlag = b;
  }

  static final boolean isHelpFlag(final MainMenuBar menuBar) {
    return menuBar.helpFlag;
  }
}
