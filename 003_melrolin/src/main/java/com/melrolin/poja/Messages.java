package com.melrolin.poja;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import com.melrolin.common.LicenseInfo;
import com.melrolin.common.LicenseValidator;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.MenuBarFactory;
import com.melrolin.ui.FTPService;
import com.melrolin.ui.ActionController;
import com.melrolin.ui.ChoiceListener;
import com.melrolin.ui.ListEvent;
import com.melrolin.ui.OutputSink;
import com.melrolin.ui.ProductLicense;
import com.melrolin.ui.HyperlinkSource;
import com.melrolin.ui.ListPanelView;
import com.melrolin.ui.PlayerWindow;
import com.melrolin.ui.PropertiesLoader;

/**
 * The base of the v5 application (MelrolinForPowerPoint and its API): the localized strings of
 * the package, the default preferences, the start-up sequence, the licence state, the factory of
 * the listed files and the presentation encoder. (The role of 001 poja.ApplicationBase on top of
 * ui.PlayerWindow.)
 */
public abstract class Messages extends PlayerWindow implements HyperlinkSource, ChoiceListener, ProductLicense, OutputSink {
    private static final Logger logger = Logger.getLogger(Messages.class);

    /** Localized strings of this package. */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");

    /** Default preferences backing the settings of every application. */
    private static Properties defaultProperties;

    /**
     * These constants call getString during static initialisation, so they must stay below
     * resourceBundle; a field declared before it would still be null when it is read.
     */
    public static final String unsupportedPictureMessage = getString("UNSUPPORTED_PICTURE_FORMAT");
    public static final String shapeTranslationErrorMessage = getString("SHAPE_TRANSLATION_ERROR");

    /** The settings being converted, null between conversions. */
    protected com.melrolin.ui.ConversionSettings currentSettings = null;

    private boolean headless = false;
    private PresentationProcessor encoder = null;
    private Integer skipState = new Integer(0);
    private int step = 0;
    private String versionCode = ProductInfoV5.getVersionCode();
    private Object handler = null;

    /** The text area that keeps the messages of a run. */
    protected javax.swing.JTextArea textArea = null;

    public Messages() {
        this(false);
    }

    public Messages(boolean headless) {
        this.headless = headless;
        // Keys not set here read the shared defaults.
        settings = new Properties(getDefaultProperties());
        // Set after settings exists and before the licence state, so getPrefsFile runs once the
        // defaults are in place.
        setConfigFile(getPrefsFile());
        // Unregistered until start-up finds a registration that validates.
        setActivity(new LicenseInfo(LicenseInfo.USER_INVALID, false, 0.0, "", "", ""));
    }

    // ---- strings

    /** @return the localized text of the key; keys of the base bundle are found too */
    public static final String getString(String key) {
        // A key missing from this package's bundle falls back to PlayerWindow.lookupString instead
        // of throwing MissingResourceException.
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return PlayerWindow.lookupString(key);
        }
    }

    /** @return the text of the key followed by the localized colon */
    public static final String getLabel(String key) {
        return getString(key) + getString("CHAR_COLON");
    }

    /** @return the default preferences, created on first use */
    protected static final Properties getDefaultProperties() {
        // Lazily created and shared by every instance; defaults added later are seen by settings
        // created earlier too.
        if (defaultProperties == null)
            defaultProperties = new Properties();
        return defaultProperties;
    }

    // ---- start-up

    /**
     * Starts the application: log file, window, update check and the files given on the command
     * line. (001 ApplicationBase.configureAndStart.)
     */
    public static final void process(String[] args, MelrolinForPowerPoint app) {
        // The log sits in the user's home folder, and append=false truncates it on every start, so
        // only the current run is logged.
        File logFile = new File(System.getProperty("user.home"), "imp4ppt.log");
        try {
            RollingFileAppender appender = new RollingFileAppender(new PatternLayout(app.lookup("loglayout")),
                    logFile.getPath(), false);
            Logger.getRootLogger().addAppender(appender);
        } catch (IOException e) {
            // A log file that can't be opened is only printed, and start-up goes on without it.
            e.printStackTrace();
        }
        logger.info(ProductInfoV5.getProductName() + " starting");
        app.initUserInterface();
        // Runs on its own thread so the network call does not block start-up.
        if (MenuBarFactory.isAutoUpdate())
            new UpdateCheckThreadV5(app).start();
        app.start();
        // The command-line files are handed over only after start(); an empty args array is passed
        // as is.
        app.setSelectedFiles(args);
    }

    static final Logger getLogger() {
        return logger;
    }

    /**
     * Checks the update file on the update server (001 ApplicationBase.checkForUpdates): offers
     * the download page of a newer version; when verbose (the user asked), also tells that there
     * is none or that the server can't be reached.
     */
    public final void setAutoUpdate(boolean verbose) {
        String message;

        logger.info("Checking for update.");
        try {
            // The setting melrolin.update.server (a system property) points the check at another
            // server, e.g. http://127.0.0.1:8080 for a local one.
            URL url = new URL(new URL(System.getProperty("melrolin.update.server", "http://www.acme.example")),
                    "/update/update-" + ProductInfoV5.getAppId() + ProductInfoV5.getMajorVersion() + ".txt");
            Properties updateProps = PropertiesLoader.loadProperties(url);
            // Recorded only after the update file has loaded, because loadProperties throws on
            // failure before this line.
            put("lastupdate", new Long((new Date()).getTime()));

            String versionKey = "currentversion";
            String letterKey = "buildletter";
            // On macOS the keys become currentversion_mac and buildletter_mac, so one update file
            // serves both platforms.
            if (PlatformUtil.isMacOs()) {
                versionKey = versionKey.concat("_mac");
                letterKey = letterKey.concat("_mac");
            }

            String versionStr = updateProps.getProperty(versionKey);
            String buildLetter = updateProps.getProperty(letterKey);
            boolean updateAvailable = false;
            if (versionStr != null) {
                // The value must have at least three numeric parts, e.g. "5.1.2" gives {5, 1, 2};
                // only MalformedURLException and IOException are caught below.
                StringTokenizer tok = new StringTokenizer(versionStr, ".");
                int[] version = new int[tok.countTokens()];
                Arrays.fill(version, 0);
                for (int i = 0; i < version.length; i++) {
                    version[i] = Integer.parseInt(tok.nextToken());
                }
                // A missing currentversion key means no update; buildLetter may still be null
                // here.
                updateAvailable = ProductInfoV5.isNewerThan(version[0], version[1], version[2], buildLetter);
            }

            if (updateAvailable) {
                ((AbstractMainFrame) getWindow()).showUpdateDialog(updateProps.getProperty("update_url"), versionStr + buildLetter);
            } else if (verbose) {
                message = getString("NO_UPDATES_AVAILABLE");
                JOptionPane.showMessageDialog((JFrame) getWindow(), message, getString("UPDATE_DIALOG_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (MalformedURLException mfe) {
        } catch (IOException ioe) {
            // Other IOExceptions, and every failure of an automatic (non-verbose) check, show
            // nothing.
            if (verbose) {
                if (ioe instanceof UnknownHostException || ioe instanceof SocketException) {
                    message = getString("CONNECT_ERROR_FOR_UPDATE_CHECK");
                    JOptionPane.showMessageDialog((JFrame) getWindow(), message, getString("UPDATE_DIALOG_TITLE"),
                            JOptionPane.WARNING_MESSAGE);
                } else if (ioe instanceof FileNotFoundException) {
                    message = getString("UPDATE_FILE_NOT_FOUND");
                    JOptionPane.showMessageDialog((JFrame) getWindow(), message, getString("UPDATE_DIALOG_TITLE"),
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    /**
     * Builds the view of the file list controller (its refresh builds it once) and starts the
     * worker of the window. (4.0: refreshController, "Initializes main view"; the preferences are
     * loaded and the stored registration checked by MainFrame2 before.)
     */
    public final void startup() {
        if (getView() != null)
            getView().refresh();
        start();
    }

    /** Writes the window state and every preference to the preferences file. */
    public final void saveState() {
        // A headless run has no window state to save, so only the preferences are written.
        if (!headless && getWindow() != null) {
            saveWindowState();
            if (getWindow() instanceof java.awt.Frame)
                put("windowstate", String.valueOf(((java.awt.Frame) getWindow()).getExtendedState()));
        }
        try {
            java.io.FileOutputStream out = new java.io.FileOutputStream(getConfigFile());
            settings.store(out, "This is the " + ProductInfoV5.getProductName() + " preferences file. Please do not modify it.");
            out.close();
        } catch (IOException e) {
            logger.error("Could not save the preferences", e);
        }
    }

    public final Properties getSettingsStore() {
        return settings;
    }

    /** @return the saved state of the main window (Frame.NORMAL, MAXIMIZED_BOTH ...) */
    public final int getWindowState() {
        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException, which
            // gives Frame.NORMAL.
            return Integer.parseInt(lookup("windowstate"));
        } catch (NumberFormatException e) {
            return java.awt.Frame.NORMAL;
        }
    }

    public final void setMainFrame(AbstractMainFrame frame) {
        setWindow(frame);
    }

    public final void setHeadless(boolean headless) {
        this.headless = headless;
    }

    /** Sets the controller of the file list (FileListPanel, ConvertPanel). */
    public final void addListener(Object listener) {
        // The file controller test comes first, so an object of both types only becomes the panel
        // controller; an object of neither type is ignored.
        if (listener instanceof com.melrolin.ui.AbstractFileController)
            setPanelController((com.melrolin.ui.AbstractFileController) listener);
        else if (listener instanceof ActionController)
            setProcessor((ActionController) listener);
    }

    public final ListPanelView getView() {
        return getPanelController().getView();
    }

    /**
     * After a run: the preview list takes the result of the converted entry (its output becomes
     * servable) and starts the next waiting one (PreviewPanel.refresh2).
     */
    @Override
    public void showFileDone(java.util.Vector files) {
        super.showFileDone(files);
        // runOperation shows the last run's results again while the next file waits in the queue
        if (getPendingItems().isEmpty())
            refreshPreview();
    }

    @Override
    public void showFileSelectionPanel() {
        super.showFileSelectionPanel();
        refreshPreview();
    }

    private void refreshPreview() {
        if (getPanelController() != null && getView() instanceof PreviewPanel) {
            final PreviewPanel preview = (PreviewPanel) getView();
            // refresh2 runs later on the Swing event thread, not within this call.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    preview.refresh2();
                }
            });
        }
    }

    public final int getLanguage() {
        return com.melrolin.ui.ImpResource.isJapanese();
    }

    public final int getLanguageMode() {
        return getLanguage();
    }

    public final void setLanguage(int language) {
        put("language", String.valueOf(language));
    }

    public final Image getIconImage() {
        return loadImage();
    }

    @Override
    public Image loadImage() {
        return com.melrolin.poja.ui.banners.SidebarImages.getSidebarImage(
                getWindow() instanceof AbstractMainFrame ? ((AbstractMainFrame) getWindow()).getViewMode() : 0);
    }

    /** Lays the main window out again, e.g. after the font changed. */
    public final void refreshLayout() {
        if (getWindow() != null)
            getWindow().pack();
    }

    /** Clears the list of files. */
    public final void clear() {
        if (getPanelController() != null)
            getPanelController().clearFiles();
    }

    // ---- licence

    /**
     * Checks the registration data with the licence validator and keeps the result; a code that
     * does not validate is refused (with a message when asked) and nothing is stored.
     */
    public final LicenseInfo register(String name, String company, String code, boolean dialog) {
        // Null fields become empty strings, so the validator never sees null.
        if (name == null) name = "";
        if (company == null) company = "";
        if (code == null) code = "";
        LicenseInfo info = LicenseValidator.validate(name, company, ProductInfoV5.getAppId(),
                ProductInfoV5.getMajorVersion(), code, false, !PlatformUtil.isMacOs());
        // A code that fails validation leaves the stored registration and the current licence
        // state untouched.
        if (info.isInvalid()) {
            if (dialog)
                JOptionPane.showMessageDialog((JFrame) getWindow(), getString("STR_54"), getString("STR_53"),
                        JOptionPane.ERROR_MESSAGE);
        } else {
            put(com.melrolin.ui.ConversionSettings.getSettingKey(37), name);
            put(com.melrolin.ui.ConversionSettings.getSettingKey(38), company);
            // Stored rot13 with the type code appended, as MainFrame2 reads it back.
            put(com.melrolin.ui.ConversionSettings.getSettingKey(39), com.melrolin.common.ButtonSizes.fixPath(code) + getFlagCode());
            // The licence state changes only after the three values are stored.
            setActivity(info);
            updateActivityState();
        }
        return info;
    }

    /** The registration data entered by the user: name and registration code. */
    public static final class Registration {
        private final String userName;
        private final String key;

        Registration(String userName, String key) {
            this.userName = userName;
            this.key = key;
        }

        public final String getUserName() {
            return userName;
        }

        public final String getKey() {
            return key;
        }
    }

    /** @return the registration data kept in the preferences */
    public final Registration getLicenseInfo() {
        // The key comes back in its stored form, transformed and with the type code appended, not
        // as the user entered it.
        return new Registration(lookup(com.melrolin.ui.ConversionSettings.getSettingKey(37)),
                lookup(com.melrolin.ui.ConversionSettings.getSettingKey(39)));
    }

    /** @return true while the program runs unregistered or on an evaluation code */
    public final boolean isEvaluation() {
        // No licence state counts as evaluation; the constructor sets an invalid one, so a fresh
        // instance is in evaluation.
        return getActivity() == null || !getActivity().isRegistered();
    }

    public final boolean isExpired() {
        // No licence state counts as not expired.
        return getActivity() != null && getActivity().isExpired();
    }

    /** @return true when the evaluation time is over: no more files can be converted */
    public final boolean isRestricted() {
        return isExpired();
    }

    /** @return true when the application is set up for a single presentation */
    public final boolean isSetupMode() {
        // Only the exact string "true" turns setup mode on; a missing key gives false.
        return "true".equals(lookup("setupmode"));
    }

    /** @return true for a BlackBerry licence */
    public final boolean isVariantA() {
        return getActivity() != null && getActivity().getUserType() == LicenseInfo.USER_BB;
    }

    /** @return true for a registered licence */
    public final boolean isVariantB() {
        return getActivity() != null && getActivity().isRegistered();
    }

    /** @return true when the installation can convert: the output folders can be written */
    public final boolean doSystemCheck() {
        // Only java.io.tmpdir is checked: it must exist, be a directory and be writable.
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        return tmp.isDirectory() && tmp.canWrite();
    }

    public final String getShortName() {
        return ProductInfoV5.getAppName();
    }

    public final void setVersionCode(String code) {
        this.versionCode = code;
    }

    public final String getVersionCode() {
        return versionCode;
    }

    public final void setHandler(Object handler) {
        this.handler = handler;
    }

    /** Stores the key under which the status of a run is reported. */
    static final void applyStatusKey(Messages app, String key) {
        // A null key leaves any earlier statuskey in place.
        if (key != null)
            app.put("statuskey", key);
    }

    // ---- the product (ProductLicense, OutputSink)

    @Override
    public final ProductLicense getLicense() {
        return this;
    }

    @Override
    public final OutputSink getOutputSink() {
        return this;
    }

    @Override
    public final String getVendorName() {
        return ProductInfoV5.getVendorName();
    }

    @Override
    public final String getProductName() {
        return ProductInfoV5.getProductName();
    }

    /** @return 1 for a BlackBerry licence, 0 otherwise */
    @Override
    public final int getLicenseType() {
        return isVariantA() ? 1 : 0;
    }

    @Override
    public final String getPrefsName() {
        return ProductInfoV5.getAppName();
    }

    @Override
    public final String getCacheFolderName() {
        // The app name with "-cache" appended.
        return ProductInfoV5.getAppName() + "-cache";
    }

    @Override
    public final String getJarVersion() {
        return ProductInfoV5.getVersionNumber();
    }

    /** The outputs are uploaded by RemoteUploadManager as they are; nothing to prepare. */
    @Override
    public void prepareFileUpload() {
    }

    /** The outputs are transferred as they are; nothing to prepare. */
    @Override
    public void prepareUsbTransfer() {
    }

    // ---- the files

    /** Makes the settings of a listed file. */
    @Override
    public com.melrolin.ui.ConversionSettings findItem(String path) {
        // A new settings object on every call; nothing is cached per path.
        return new ConversionSettings(path);
    }

    /** Takes every presentation that exists. */
    @Override
    public boolean matches(com.melrolin.ui.ConversionSettings item) {
        return item != null && item.exists();
    }

    /** Opens a presentation for a run of the API. */
    public final Object openFile(String path) {
        return findItem(path);
    }

    // ---- conversion

    /** A new run starts with no skip requested. */
    @Override
    public void startConversion(Enumeration items) {
        // Reset before the run starts, so a skip from the previous run can't stop the new one at
        // its first status event.
        setSkipState(0);
        super.startConversion(items);
    }

    public abstract Object convert(com.melrolin.ui.ConversionSettings settings);

    public abstract Object convert(com.melrolin.ui.ConversionSettings settings, boolean updateController);

    /** Converts the settings of a run started off the window. */
    public final Object runConversion(com.melrolin.ui.ConversionSettings settings, boolean updateController)
            throws InterruptedException {
        // Thread.interrupted() also clears the flag, so the caller gets the exception once.
        if (Thread.interrupted())
            throw new InterruptedException();
        // Set before convert so setSkipState can mark the file being converted.
        currentSettings = settings;
        return convert(settings, updateController);
    }

    /** @return the encoder of the presentations, created on first use with this as its listener */
    protected final PresentationProcessor getEncoder() {
        if (encoder == null)
            encoder = new PresentationProcessor(this);
        return encoder;
    }

    public final ActionController getController() {
        return getProcessor();
    }

    public final void setProgress(int progress) {
        if (getProcessor() != null)
            getProcessor().setProgress(progress);
    }

    /** @return 0 while running, 1 when the file was skipped, 2 when the rest was skipped */
    public final Integer getSkipState() {
        return skipState;
    }

    /** Set by the Skip button: 1 skips the current file, 2 the rest of the files. */
    public final void setSkipState(int state) {
        skipState = new Integer(state);
        // Both 1 and 2 mark the current file as skipped; settings of another ConversionSettings
        // class are left alone.
        if (currentSettings instanceof ConversionSettings)
            ((ConversionSettings) currentSettings).setSkipped(state != 0);
    }

    public final int getStep() {
        return step;
    }

    /** Passes the encoder's progress events on. */
    @Override
    public final boolean accepts(ListEvent event) {
        return handleStatus(event);
    }

    /**
     * Shows the progress events of the encoder and hands a connect event on to the upload task;
     * true while the run goes on (not skipped).
     */
    @Override
    public boolean handleStatus(ListEvent event) {
        if (event != null) {
            step = event.getIndex();
            // A connect event goes on to the upload task, as 4.0's handleEvent hands it to its uploader.
            if (step == 11 && getUploadTask() != null && String.valueOf(event.getName()).startsWith(FTPService.POJA_CONNECT_OK_MSG))
                getUploadTask().finishConnect(true, new String[0]);
            if (event instanceof OptionItem && getProcessor() != null) {
                OptionItem item = (OptionItem) event;
                // A zero column count, as from the short OptionItem constructor, reports no
                // progress; e.g. row 3 of 12 gives 3*100/12 = 25.
                if (item.getColumnIndex() > 0)
                    getProcessor().onProgress(item.getRowIndex() * 100 / item.getColumnIndex());
            }
        }
        // False from the first skip onward; only setSkipState(0), which startConversion calls,
        // makes it true again.
        return skipState.intValue() == 0;
    }
}
