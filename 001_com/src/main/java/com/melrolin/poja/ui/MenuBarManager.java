/*
 * Keeps every application menu bar in a static list, together with the last known values of three
 * flags, so that a change made from one bar reaches all the others. createMenuBar seeds each new
 * bar from the stored flags, hooks the listeners that call back into setAutoUpdate and
 * setLogoHidden, and registers the bar. Those two setters also write their value into the main
 * window's controller, and setLogoHidden then saves the window state. setEnabledAll,
 * setVisibleAll, setFontSizeAll and setIconSizeAll only forward to the registered bars and store
 * nothing, so a bar created later does not receive their values.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.MainFrame;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuBar;

public class MenuBarManager {

	
	private static Vector menuBars = new Vector();
	private static boolean logoHidden = false;
  private static boolean showLogo = false;
  private static boolean autoUpdate = false;
  /**
   * Set by the first createMenuBar call and kept from then on. setAutoUpdate and setLogoHidden
   * dereference it, so a bar has to be created before either is called.
   */
  private static MainFrame mainWindow = null;

 /** Creates a menu bar for the main window and registers it with this class. */
	
  public static final JMenuBar createMenuBar(MainFrame frame) {

    // Only the first frame is kept: a later call with a different frame still builds its bar on
    // the first one.
    if (mainWindow == null) {
      mainWindow = frame;
    }

		AppMenuBar amb = new AppMenuBar(mainWindow);
	  amb.setSettingsEnabled(showLogo);
		amb.setAutoUpdate(autoUpdate);
		// logoHidden feeds setLicenseLabel and showLogo feeds setSettingsEnabled, matching what
		// the setters below push to existing bars.
		amb.setLicenseLabel(logoHidden);

		amb.addPropertyChangeListener("autoupdate", 
				new AutoUpdateListener());
		
		amb.addPropertyChangeListener("showhidelogo",
				                          new LogoVisibilityListener());

		menuBars.add(amb);
		return amb;

  }

	/** Removes the AppMenuBar object from the list of menu bars
	 *  managed by this class. */
	public static final void removeMenuBar(AppMenuBar amb) {
		menuBars.remove(amb);
	}
	
	public static final void setAutoUpdate(boolean update) {
		mainWindow.getController().put("autoupdate", new Boolean(update));
		
		for(Enumeration e = menuBars.elements(); e.hasMoreElements();) {
			AppMenuBar amb = (AppMenuBar)e.nextElement();
			amb.setAutoUpdate(update);
		}
		autoUpdate = update;
	}
	
	public static final void setLogoHidden(boolean hidden) {
		
		ApplicationBase ab = mainWindow.getController();
    if (hidden) {
    	// Stored as the strings "true" or "false", unlike autoupdate, which is stored as a Boolean
    	// object.
    	ab.put("logohide", "true");
    } else {
    	ab.put("logohide", "false");
    }
		ab.saveWindowState();
		for(Enumeration e = menuBars.elements(); e.hasMoreElements();) {
			AppMenuBar amb = (AppMenuBar)e.nextElement();
			amb.setLicenseLabel(hidden);
		}
		logoHidden = hidden;
	}
	
	public static final void setShowLogo(boolean show) {
		for(Enumeration e = menuBars.elements(); e.hasMoreElements();) {
			AppMenuBar amb = (AppMenuBar)e.nextElement();
			amb.setSettingsEnabled(show);
		}
		showLogo = show;
	}
	
	public static final boolean isAutoUpdate() {
		return autoUpdate;
	}

	public static final void setEnabledAll(boolean enabled) {
    for(Enumeration e = menuBars.elements(); e.hasMoreElements();) {
      AppMenuBar amb = (AppMenuBar)e.nextElement();
      amb.setUpgradeEnabled(enabled);
    }    
	}
	
	public static final void setVisibleAll(boolean enabled) {
    for(Enumeration e = menuBars.elements(); e.hasMoreElements();) {
      AppMenuBar amb = (AppMenuBar)e.nextElement();
      amb.setSwitchViewsEnabled(enabled);
    } 		
	}
	
	public static final void setFontSizeAll(int i) {
    for(Enumeration e = menuBars.elements(); e.hasMoreElements();) {
      AppMenuBar amb = (AppMenuBar)e.nextElement();
      amb.selectView(i);
    }		
	}
	
	public static final void setIconSizeAll(int i) {
		for(Enumeration e = menuBars.elements(); e.hasMoreElements();) {
      AppMenuBar amb = (AppMenuBar)e.nextElement();
      amb.setViewEnabledState(i);
    }		
	}
}
