package com.melrolin.poja;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

import com.melrolin.common.CardPanel;
import com.melrolin.poja.ui.MenuBarFactory;
import com.melrolin.ui.DialogWindow;

/**
 * Base of the v5 main window (MainFrame2): keeps the application it belongs to, the side bar
 * label, and passes the menu states on to the menu bars. (In the role of 001 MainFrame.)
 */
public abstract class AbstractMainFrame extends JFrame implements DialogWindow {
    private static final long serialVersionUID = 1L;

    /** The application this window belongs to. */
    protected Messages app;

    /** The side bar label; IconUpdateTask sets its icon. */
    private final JLabel sidebar = new JLabel();

    protected AbstractMainFrame(Messages app) {
        this.app = app;
    }

    public final Messages getApp() {
        return app;
    }

    public abstract JLabel getStatusLabel();

    public abstract CardPanel getCardPanel();

    public abstract void initialize();

    public abstract void exit();

    public abstract void onShow();

    public abstract void showUpdateDialog(String url, String newVersion);

    public abstract void showExpiredDialog(Window parent);

    public abstract void showSecondaryWindow();

    public abstract void emailSales();

    public abstract int getViewMode();

    public abstract void setViewMode(int n);

    public final CardPanel getView() {
        return getCardPanel();
    }

    /** 4.0's setResultsShown (after showing the file selection): the view menus, not the window. */
    public final void setResultsShown(boolean b) {
        // Hiding the results only disables the view menus; onShow runs just when they are shown.
        setToolbarEnabled(b);
        if (b)
            onShow();
    }

    public void refresh() {
        repaint();
    }

    /** Closing the window exits the application. */
    public final void handleWindowClosing(WindowEvent e) {
        // Any closing event, whatever its source, ends in exit().
        exit();
    }

    /** Enables or disables the view menus while a conversion runs. */
    public final void setToolbarEnabled(boolean b) {
        // The state goes through MenuBarFactory rather than a menu bar held by this window.
        MenuBarFactory.setViewEnabledAll(b);
    }

    /** Check for Update Now (4.0's setControllerFlag): runs the update check, verbose when asked. */
    public final void setHelpEnabled(boolean b) {
        // Only the application's flag is set here; this window changes nothing itself.
        app.setAutoUpdate(b);
    }

    /** Switches the window to the given edition (view mode). */
    public final void selectEdition(int n) {
        setViewMode(n);
    }

    static final JLabel getSidebarOf(AbstractMainFrame frame) {
        // Static and package-private, so code in this package reaches a frame's side bar label
        // without a public getter.
        return frame.sidebar;
    }
}
