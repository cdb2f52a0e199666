package com.melrolin.poja.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import com.melrolin.poja.AbstractMainFrame;
import com.melrolin.ui.DialogWindow;
import com.melrolin.ui.FrameHandler;

/**
 * This class is responsible for the creation of menu bar objects.
 * <p>
 * Every created menu bar is registered, so that a change can be applied to all of them at once.
 *
 */
public class MenuBarFactory extends FrameHandler {
  /**
   * Shared by every factory instance. Bars stay registered until unregister or detach removes
   * them.
   */
  private static Vector menuBars = new Vector();
  private static boolean helpEnabled = false;
  private static boolean autoUpdate = false;
  /**
   * Set once, from the first dialog passed to createMenuBar. That dialog must be a AbstractMainFrame, or
   * the cast throws.
   */
  private static AbstractMainFrame app = null;
  private DialogWindow dialog;

  /**
   * Standard constructor.
   *
   * @param dialog
   *          The window for which this instance creates menu bars.
   */
  public MenuBarFactory(final DialogWindow dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void attach(final JFrame frame) {
    frame.setJMenuBar(MenuBarFactory.createMenuBar(this.dialog));
  }

  @Override
  public final void detach(final JFrame frame) {
    final JMenuBar jmb = frame.getJMenuBar();
    // Only MainMenuBar instances are unregistered. Any other menu bar on the frame is left alone.
    if (jmb instanceof MainMenuBar) {
      MenuBarFactory.unregister((MainMenuBar) jmb);
    }
  }

  /**
   * Creates and returns a new <code>MainMenuBar</code>.
   * <p>
   * This menu bar is registered so that later changes are applied to it as well.
   *
   * @param dialog
   *          The window for the menu bar; the first one given becomes the owner of all menu bars.
   * @return A new menu bar.
   */
  public static final JMenuBar createMenuBar(final DialogWindow dialog) {
    if (MenuBarFactory.app == null) {
      MenuBarFactory.app = (AbstractMainFrame) dialog;
    }

    final MainMenuBar result = new MainMenuBar(MenuBarFactory.app);
    // New bars copy the last state broadcast to all bars, so a late-created window matches the
    // existing ones.
    result.setHelpEnabled(MenuBarFactory.helpEnabled);
    result.setAutoUpdateChecked(MenuBarFactory.autoUpdate);
    result.addPropertyChangeListener("autoupdate", new BooleanPropertyListener());
    MenuBarFactory.menuBars.add(result);

    return result;
  }

  /**
   * Unregisters a menu bar.
   * <p>
   * If a menu bar has been registered, and then you want to de-allocate it, remember to deregister it with this call
   * first.
   *
   * @param menuBar
   *          The menu bar to remove.
   */
  public static final void unregister(final MainMenuBar menuBar) {
    MenuBarFactory.menuBars.remove(menuBar);
  }

  public static final void setAutoUpdateAll(boolean value) {
    // Requires createMenuBar to have run first, because app is null until then. The value is
    // stored in the app before the bars are updated.
    MenuBarFactory.app.getApp().put("autoupdate", new Boolean(value));

    Enumeration enume = MenuBarFactory.menuBars.elements();
    while (enume.hasMoreElements()) {
      MainMenuBar temp = (MainMenuBar) enume.nextElement();
      temp.setAutoUpdateChecked(value);
    }

    MenuBarFactory.autoUpdate = value;
  }

  /**
   * Sets the enabled state of the help item on all registered menu bars and remembers it for new ones.
   *
   * @param b
   *          State of the help item.
   */
  public static final void setHelpEnabledAll(final boolean b) {
    final Enumeration enume = MenuBarFactory.menuBars.elements();
    while (enume.hasMoreElements()) {
      final MainMenuBar temp = (MainMenuBar) enume.nextElement();
      temp.setHelpEnabled(b);
    }

    MenuBarFactory.helpEnabled = b;
  }

  /** Sets the menu states that the given preferences hold (automatic update check). */
  public static final void bindSettings(final java.util.Properties settings) {
    setAutoUpdateAll(Boolean.valueOf(settings.getProperty("autoupdate")).booleanValue());
  }

  public static final boolean isAutoUpdate() {
    return MenuBarFactory.autoUpdate;
  }

  /**
   * Unlike the help and auto-update setters, the view, upgrade and edition broadcasts are not
   * remembered, so bars created later do not get them.
   */
  public static final void setUpgradeEnabledAll(final boolean z) {
    final Enumeration enume = MenuBarFactory.menuBars.elements();
    while (enume.hasMoreElements()) {
      final MainMenuBar temp = (MainMenuBar) enume.nextElement();
      temp.setUpgradeEnabled(z);
    }
  }

  public static final void setViewEnabledAll(final boolean z) {
    final Enumeration enume = MenuBarFactory.menuBars.elements();
    while (enume.hasMoreElements()) {
      final MainMenuBar temp = (MainMenuBar) enume.nextElement();
      temp.setViewEnabled(z);
    }
  }

  public static final void selectEditionAll(final int option) {
    final Enumeration enume = MenuBarFactory.menuBars.elements();
    while (enume.hasMoreElements()) {
      final MainMenuBar temp = (MainMenuBar) enume.nextElement();
      temp.selectEdition(option);
    }
  }

  public static final void setEditionEnabledAll(final int mode) {
    final Enumeration enume = MenuBarFactory.menuBars.elements();
    while (enume.hasMoreElements()) {
      final MainMenuBar temp = (MainMenuBar) enume.nextElement();
      temp.setEditionEnabled(mode);
    }
  }
}
