/*
 * Builds and drives the application's main window. setupUi puts a logo label on the west edge and
 * a card panel in the centre, then either loads saved settings or runs a first-start license
 * dialog. It builds and colours the menu bar, then adds three cards: file selection, progress and
 * the finished-slide list. The shared ApplicationBase context supplies settings through fetch and
 * put, and holds the controller, loader, progress controller and result dialog that the other
 * methods use. repaint recolours the menu bar on every call, so it expects setupUi to have
 * installed one.
 */
package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import com.melrolin.common.BrowserLauncher;
import com.melrolin.common.CardPanel;
import com.melrolin.common.FileUtils;
import com.melrolin.common.LicenseInfo;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ColorPalette;
import com.melrolin.poja.ui.MenuBarManager;
import com.melrolin.poja.ui.SlideListPanel;
import com.melrolin.ui.ControllerFrame;
import com.melrolin.ui.IconLoader;
import com.melrolin.ui.LicenseDialog;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.ResultsFrame;
import com.melrolin.util.GeneralUtils;

/**
 * Main application window: builds the converter UI in setupUi and owns the add-license dialog
 * and the current view mode.
 */
public class MainFrame extends JFrame implements ControllerFrame {

    private static final long serialVersionUID = 6507932038197755275L;
    
	private static final Logger logger = Logger.getLogger(MainFrame.class);

    /**
     * Shown on demand by showAddDialog, and null until setupUi creates it.
     */
    private LicenseDialog addDialog;

    /**
     * Shared application context that supplies settings, the controller and the dialogs to the
     * methods here.
     */
    protected ApplicationBase context = null;

    public static final String LABEL_KEY_29 = ApplicationBase.getMessage("STR_29");

    public static final String LABEL_KEY_206 = ApplicationBase.getMessage("STR_206");

    /**
     * Holds the file-selection, progress and finished-list cards, each added under a name taken
     * from the context.
     */
    private CardPanel mainPanel = new CardPanel();

    /**
     * Starts at 0, and setViewMode returns early for the mode already set, so an initial request
     * for 0 changes nothing.
     */
    private int viewMode = 0;

    /**
     * Shows the info icon; other classes reach it through getLogoLabel or getIconLabelOf.
     */
    private JLabel iconLabel = new JLabel();

    /**
     * Set by the first addNotify, so the menu bar height is added to the frame height only once.
     */
    private boolean menuBarSized = false;

    public MainFrame(ApplicationBase c) {
        this.context = c;
    }

    public MainFrame() {
        this(null);
    }

    public final JLabel getLogoLabel() {
        return iconLabel;
    }

    public final CardPanel getCardPanel() {
        return mainPanel;
    }

    public final void setupUi() throws InterruptedException {
        // The card panel is 545 by 525, enlarged to 725 by 560 on macOS, while the logo strip
        // stays 60 by 525 on every platform.
        Dimension dim = new Dimension(545, 525);

        Dimension watermarkDim = new Dimension(60, 525);

        if (PlatformUtil.isMacOs()) {
            dim.setSize(725, 560);
        }

        this.mainPanel.setPreferredSize(dim);
        this.mainPanel.setBackground(ColorPalette.PANEL_BACKGROUND);

        // Set up watermark label size
        this.iconLabel.setPreferredSize(watermarkDim);

        setLocation(new Point(0, 0));
        setResizable(false);
        getContentPane().setLayout(new BorderLayout());

        setTitle(ProductInfo.getProductName());

        getContentPane().add(iconLabel, BorderLayout.WEST);
        getContentPane().add(this.mainPanel, BorderLayout.CENTER);

        getContentPane().setBackground(ColorPalette.PANEL_BACKGROUND);

        addWindowListener(new WindowEventHandler(this));

        // Off macOS, a menu bar that is already attached grows the frame by its preferred height.
        if (getJMenuBar() != null && !PlatformUtil.isMacOs()) {
            int menuSize = getJMenuBar().getPreferredSize().height;
            Dimension size = getSize();
            size.height += menuSize;
            setSize(size);
        }

        // Whether the preferences file exists decides below between loading settings and running
        // the first-start license dialog.
        context.setJarFile(context.getPrefsFile());
        File licFile = FileUtils.getLicenseFile();
        Image controllerIcon = null;
        if (!PlatformUtil.isMacOs()) {
            controllerIcon = IconLoader.getImage(0);
            this.setIconImage(controllerIcon);
        }

        // On a first start the license dialog runs on its own thread, and join blocks this method
        // until it ends. join can raise the InterruptedException that setupUi declares, and the
        // frame bounds are saved afterwards.
        if (context.getPrefsFile().exists()) {
            context.loadSettings();
        }
        else {
            LicenseDialog licenseDialog = new LicenseDialog(context);
            licenseDialog.setTitle(ProductInfo.getProductName());
            licenseDialog.loadLicense(licFile);
            licenseDialog.setIconImage(controllerIcon);
            GeneralUtils.centerOnScreen(licenseDialog);
            licenseDialog.setVisible(true);
            Thread thread = new Thread(licenseDialog);
            thread.start();
            thread.join();
            this.context.saveWindowBounds(getX(), getY(), getWidth(), getHeight());
        }

        // Built with the same title, license file and icon as the first-start dialog, but with
        // choice mode off.
        addDialog = new LicenseDialog(context);
        addDialog.setTitle(ProductInfo.getProductName());
        addDialog.loadLicense(licFile);
        addDialog.setIconImage(controllerIcon);
        addDialog.setChoiceMode(false);

        PlatformUtil.setScreenMenuBar(true);

        JMenuBar menuBar = MenuBarManager.createMenuBar(this);
        // getController returns the same context, so this reads the context's logo-hidden flag.
        MenuBarManager.setLogoHidden(getController().isLogoHidden());
        setJMenuBar(menuBar);

        // applying to the menubar the color
        applyMenuBarColors();

        // Add the menu to the add license dialog
        // Only on a Mac (make it the same as above)
        if (PlatformUtil.isMacOs()) {
            // On macOS the add dialog gets its own menu bar from the same factory, because a
            // single JMenuBar instance can sit in only one window.
            addDialog.setJMenuBar(MenuBarManager.createMenuBar(this));
        }

        // Boolean.valueOf gives false for a null or non-"true" value, so auto-update is off unless
        // the setting says otherwise.
        MenuBarManager.setAutoUpdate(Boolean.valueOf(context.fetch(
                "autoupdate")).booleanValue());

        // rebound to where it was saved.
        setLocation(FileUtils.parseWindowBounds(context.fetch("windowbounds")));

        // When the logo is hidden the frame is shown before the logo update; otherwise the logo is
        // updated first and the frame shown after.
        if (context.isLogoHidden()) {
            setVisible(true);
            repaint();
            context.updateLogo();
        }
        else {
            // Finishes GUI setup.
            context.updateLogo();
            setVisible(true);
            repaint();
        }

        // Loads account information.
        String user = context.fetch(ProjectFile.getAttributeName(37));
        String pass = context.fetch(ProjectFile.getAttributeName(38));
        String key = context.fetch(ProjectFile.getAttributeName(39));

        // A stored key loses its last character and the rest goes through rot13; a null or empty
        // key reaches createLoader unchanged. For example, a 9-character stored key leaves 8
        // characters to decode.
        if (key != null && !key.equals("")) {
            String passw = key.substring(0, key.length() - 1);
            key = FileUtils.rot13(passw);
        }

        // Runs before getLoader is read below.
        context.createLoader(user, pass, key, false);

        context.setController(new FileListPanelV4(context));
        // Initializes main view.
        context.refreshController();

        JPanel optionsView = context.getController().getPanel();

        LicenseInfo licenseInfo = context.getLoader();

        // Without a saved value the mode comes from the type checks: type one gives 1, type two
        // gives 2, and when both hold type two wins because it runs last. Each type also stores 2
        // or 0 under attribute 116. A non-numeric saved value makes parseInt throw
        // NumberFormatException.
        String tmpS = context.fetch("viewmode");
        int mode = 0;

        // Initial very first view mode.
        if (context.isTypeOne()) {
            String key2 = PresentationItem.getAttributeName(116);
            Integer val = new Integer(2);
            context.put(key2, val);
            mode = 1;
        }
        // Initial very first view mode.
        if (context.isTypeTwo()) {
            String key3 = PresentationItem.getAttributeName(116);
            Integer val2 = new Integer(0);
            context.put(key3, val2);
            mode = 2;
        }
        int m = mode;
        if (tmpS != null) {
            m = Integer.parseInt(tmpS);
        }

        // A saved 0 falls back to the type default when either type holds. For example, type two
        // with a saved "0" gives 2, and no type with a saved "1" gives 1.
        if (m == 0 && (context.isTypeOne() || context.isTypeTwo())) {
            m = mode;
        }

        // setViewMode refuses 0 while a type holds and ignores the current mode, so with no type
        // and m equal to 0 the field stays 0.
        this.setViewMode(m);
        Image infoButton = context.getInfoIcon();
        this.iconLabel.setIcon(new ImageIcon(infoButton));

        optionsView.setVisible(true);

        // Show the expired registration dialog if the registration has expired.
        if (licenseInfo != null && !licenseInfo.isRegistered() && licenseInfo.isExpired()) {
            // Only a loader that is both unregistered and expired shows the message; a null loader
            // skips it.
            showExpiredMessage(this);
        }

        // Menus are enabled only when the context reports full access.
        MenuBarManager.setEnabledAll(context.hasFullAccess());

        // Set up topView as top component.
        this.mainPanel.add(optionsView, context.getFileSelectionPanelName());

        optionsView.setVisible(true);

        // Registered in the context first; its bar panel is then read back through
        // getProgressController and added as the progress card.
        GifProgressDialog progressDialog = new GifProgressDialog(context);
        context.setProgressController(progressDialog);

        JPanel bottomView = context.getProgressController().getBarPanel();
        context.refreshProgress();
        this.mainPanel.add(bottomView, context.getProgressPanelName());

        // listView and its view refer to each other: SlideListPanel wraps listView, and setView
        // hands the panel back to it.
        PresentationListPanel listView = new PresentationListPanel(context);
        SlideListPanel ui = new SlideListPanel(listView);
        listView.setView(ui);

        // The uploader and the USB transfer attach to sub-panels of the same slide list view,
        // which becomes the finished-files card.
        FileUploader fileUploader = new FileUploader(context);
        fileUploader.upload(ui.getConnectionPanel());
        this.mainPanel.add(ui, context.getFileDonePanelName());

        // Attaching UsbTransfer to InfoPanel
        UsbTransfer ut = new UsbTransfer(context);
        ut.attachView(ui.getPutFilePanel());

        if (!PlatformUtil.isMacOs()) {
            // Must be called so that each component has
            // the appropriate font value.
        	FileUtils.setFontRecursive(this, context.getFont());
        }

        // pack sets the frame to the preferred size of its contents, including the menu bar, which
        // replaces the earlier setSize adjustment.
        pack();
    }

    /**
     * applying to the color to the menubar
     */
    private void applyElementColors(MenuElement root)
    {
        // Depth-first walk over the menu tree. Each sub-element gets the border colour as
        // background and white text before its own children are coloured, and an element with no
        // sub-elements ends the recursion.
        MenuElement[] ss = root.getSubElements();

        int len = ss.length;

        if (len > 0) {
            for (int i = 0; i < len; i++) {
                ((Component) ss[i]).setBackground(
                        ColorPalette.BORDER_COLOR);
                ((Component) ss[i]).setForeground(
                        Color.WHITE);
                applyElementColors(ss[i]); // recursive call
            }
        }
    }

    /**
     * applying to the color to the menubar
     */
    private void applyMenuBarColors() {
        JMenuBar m = getJMenuBar();
        // Colours each top-level menu's subtree, then the menu, then the bar itself.
        MenuElement[] elementsL1 = m.getSubElements(); // level 1 menu
        int menuCount = elementsL1.length;

        for (int index = 0; index < menuCount; index++) {
            applyElementColors(elementsL1[index]);
            m.getMenu(index).setBackground(
                    ColorPalette.BORDER_COLOR);
            m.getMenu(index).setForeground(
                    Color.WHITE);
        }
        m.setBackground(ColorPalette.BORDER_COLOR);
    }

    @Override
    public final void repaint() {
        // Colours are reapplied on every repaint, so menu elements present at that time all get
        // them.
        applyMenuBarColors();
        super.repaint();
    }

    @Override
    public final void addNotify() {
        // super.addNotify runs first; the height then grows once by the menu bar height. For
        // example, 605 by 525 with a 22-pixel menu becomes 605 by 547.
        super.addNotify();
        if (this.menuBarSized) {
            return;
        }

        JMenuBar menu = getJMenuBar();
        if (menu != null) {
            int menuSize = menu.getPreferredSize().height;
            Dimension size = getSize();
            size.height += menuSize;
            setSize(size);
        }

        this.menuBarSized = true;
    }

    final void onWindowClosing(WindowEvent we) {
        exit();
    }

    /**
     * Exits the application.
     */
    public final void exit() {
        // Window state is saved before the frame is hidden and disposed, and System.exit then ends
        // the JVM, so nothing after this call runs.
        context.saveWindowState();
        setVisible(false);
        logger.info("Slideway Converter Closing.");
        dispose();
        // exit virtual machine
        System.exit(0);
    }

    /**
     * Shows the warning dialog.
     */
    public final void showErrorLog() {
        // The results frame is created once, centred on this frame's middle point, with a copy of
        // the selected files. For x 100 and width 600 that point's x is 400. Later calls restore
        // it from iconified and raise it if it is showing, or show it again. A creation failure is
        // only printed.
        if (context.getResultDialog() == null) {
            try {
                context.setResultDialog(
                        new ResultsFrame(
                                context,
                                new SlideListRenderer(),
                                new Point(
                                        getX() + getWidth() / 2,
                                        getY() + getHeight() / 2),
                                new Vector<>(context.getSelectedFiles())));
                context.getResultDialog().display();
                context.getResultDialog().setVisible(true);
            }
            catch (Exception e) {
                System.out.println("Exception occured while creating warning dialog: " + e);
            }
        }
        else {
            if (context.getResultDialog().getState() == Frame.ICONIFIED) {
                context.getResultDialog().setState(Frame.NORMAL);
            }
            if (context.getResultDialog().isShowing()) {
                context.getResultDialog().toFront();
            }
            else {
                context.getResultDialog().setVisible(true);
            }
        }
    }

    /**
     * Calls through the checking for updates flag for the controller.
     * 
     * @param flag Whether to check for updates or not.
     */
    public final void setControllerFlag(boolean flag) {
        context.checkForUpdates(flag);
    }

    /**
     * Shows a dialog to the user when a new update is available and prompts to
     * download the newer version.
     * 
     * @param url The URL of the download page.
     * @param newVersion The new version.
     */
    public final void showUpdateDialog(String url, String newVersion) {
        String msg = "A newer version of Slideway Converter (version " + newVersion
                + ") is available for download."
                + "\nDo you wish to proceed to the download web page now?";
        String title = ApplicationBase.getMessage("UPDATE_DIALOG_TITLE");

        // OK returns OK_OPTION, which has the same value, 0, as YES_OPTION, so the browser opens
        // on OK; Cancel or closing the dialog does nothing.
        int result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.OK_CANCEL_OPTION);

        if (result == JOptionPane.YES_OPTION) {
            BrowserLauncher.openLocation(this, url, null);
        }
    }

    /**
     * Passes the logo flag to the menu bar.
     */
    public final void setRibbonVisible(boolean visible) {
        MenuBarManager.setShowLogo(visible);
    }

    /**
     * Passes the visibility flag to the menu bar.
     */
    public final void setResultsShown(boolean visible) {
        MenuBarManager.setVisibleAll(visible);
    }

    /**
     * Shows the registration expired message.
     */
    public final void showExpiredMessage(Window window) {
        // The dialog is parented on this frame.
        JOptionPane.showMessageDialog(
                this,
                ApplicationBase.getMessage("EXPIRED_REG_CODE"),
                ApplicationBase.getMessage("EXPIRED_REG_CODE_TITLE"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows add licence dialog.
     */
    public final void showAddDialog() {
        // Does nothing until setupUi has created the dialog.
        if (addDialog != null) {
            GeneralUtils.centerOnScreen(addDialog);
            addDialog.setVisible(true);
            addDialog.toFront();
        }
    }

    /**
     * Gets a Controller instance.
     * 
     * @return Controller instance.
     */
    public final ApplicationBase getController() {
        return context;
    }

    /**
     * Opens the email application with the sales email address in the "To"
     * field.
     */
    public final void emailSales() {
        // A failure to open the mail client is ignored.
        String to = ApplicationBase.getMessage("SALES_EMAIL");
        try {
            BrowserLauncher.openMailto(to);
        }
        catch (IOException e) {
        }
    }

    public final int getViewMode() {
        return this.viewMode;
    }

    /**
     * Sets the user interface view mode.
     * 
     * @param mode The view mode to switch to.
     */
    public final void setViewMode(int mode) {
        // Free means neither type holds; outside free mode a request for 0 is refused. For
        // example, with type one active, setViewMode(0) returns and viewMode keeps its value.
        boolean free = true;
        if (this.context.isTypeOne() || this.context.isTypeTwo()) {
            free = false;
        }

        if (!free && mode == 0) {
            return;
        }

        // A repeat of the current mode returns before the font, storage and icon steps run.
        if (this.viewMode == mode) {
            return;
        }

        logger.debug("Switching view to mode: " + mode);
        MenuBarManager.setFontSizeAll(mode);

        this.viewMode = mode;
        // The controller's view must be an OptionsFrame, or this cast throws ClassCastException.
        OptionsFrame view = (OptionsFrame) context.getController().getView();

        // Saved so the next setupUi restores this mode.
        context.put(
                "viewmode",
                new Integer(mode));

        // The icon refresh is queued on the event dispatch thread instead of running inline.
        SwingUtilities.invokeLater(new IconRefresher(
                this,
                view,
                mode));
    }

    /**
     * Package access to a frame's icon label for classes that hold a frame reference.
     */
    static final JLabel getIconLabelOf(MainFrame frame) {
        return frame.iconLabel;
    }
}
