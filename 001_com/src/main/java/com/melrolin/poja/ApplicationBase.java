package com.melrolin.poja;

import com.melrolin.Imp4Video;
import com.melrolin.ImpImage;
import com.melrolin.bb.usb.ImpUSBClient;
import com.melrolin.common.FileUtils;
import com.melrolin.common.LicenseInfo;
import com.melrolin.common.LicenseValidator;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.AppMenuBar;
import com.melrolin.poja.ui.MenuBarManager;
import com.melrolin.poja.ui.banners.SidebarImages;
import com.melrolin.ui.ConversionController;
import com.melrolin.ui.IconLoader;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.ListEvent;
import com.melrolin.ui.ListEventListener;
import com.melrolin.ui.DontShowAgainDialog;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.TypedValue;
import com.melrolin.ui.PropertiesLoader;
import com.melrolin.util.GeneralUtils;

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
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * <p>Description: <br/>
 *   1. Extends ConversionController base class. <br/>
 *   2. Implements abstract methods for the UI event processing of the app <br/>
 *   3. Provides a common context for the final application classes
 * </p>
 */
public abstract class ApplicationBase extends ConversionController implements ListEventListener {

    private static Image debugIcon = null;
    private static Image infoIcon = null;

    /** @return Image - the cached icon */
    @Override
    public final Image loadImage() {
        if(debugIcon == null)
            debugIcon = IconLoader.getImage(0);
        return debugIcon;
    }
    
    /** @return Image - the banner for the current view mode */
    public final Image getInfoIcon() {
        infoIcon = SidebarImages.getSidebarImage(((MainFrame)getWindow()).getViewMode());
        return infoIcon;
    }
    
    /** Default preferences backing the settings of every controller
     */
    protected static Properties preferences;
    
    /** Creates the default preferences store on first use
     * @return Properties - the default preferences
     */
    protected static final Properties getPreferences(){
        if(preferences == null)
            preferences = new Properties();
        return preferences;
    }
    
    /**
     * Basic constructor
     */
    public ApplicationBase() {
        // Child store falls back to the shared static preferences, so keys not set here read the
        // defaults without copying them.
        settings = new Properties(getPreferences());
        setHeaderTitle(ProductInfo.getVersionCode());
        checkJavaVersion();
        // The dispatcher is created here, before any value can be passed to setValueAndNotify,
        // which would otherwise fail on a null dispatcher.
        appender = new ValueDispatcher(this);
        // The base directory is the preferences directory with the format version appended, so
        // each format version keeps its own files.
        setBaseDir(new File(getPrefsDir() + getVersion()));
    }
    
    /** Retrieves the path where the product looks
     * for possible updates files
     * @return String
     */
    protected static final String getUpdatePath() {
        // With a temp prefix "x" and format version 4 the path is "/update/update-x4.txt".
        return "/update/update-"
               +ProductInfo.getTempPrefix()+ProductInfo.getFormatVersion()
               +".txt";
    }
    
    private boolean countTokens;
    
    protected final boolean isCountTokens() {
        return countTokens;
    }
    
    /** Resets the state and starts converting the given files
     * @param elements Enumeration - the files to convert
     */
    @Override
    public final void startConversion(Enumeration elements){
        // Locks on the current Integer, which is then replaced, so two threads can hold different
        // locks; the swap is not exclusive.
        synchronized(state){
            state = new Integer(0);
        }
        // The bar value is set to 1 before the base class starts converting; prepareFiles later
        // moves it to 2.
        progressController.setBarValue(1);
        super.startConversion(elements);
    }
    
    /**
     * Always accepts the given file
     * @param pf ProjectFile - the file in process
     * @return boolean - true here
     */
    public boolean setCountTokens(ProjectFile pf){
        return true;
    }
    
    /** Creates a presentation item for the given name
     * @param name
     * @return ProjectFile
     */
    @Override
    public ProjectFile findEntry(String name){
        return new PresentationItem(name);
    }
    
    /**  @return number of bundled resources */
    public static final int getResourceCount(){
        return ImpResource.isJapanese();
    }
    
    /** Localized strings of this package */
    private final static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("com.melrolin.poja.PojaResource");
    
    /** @return Message
     * @param label String
     */
    public static final String getMessage(String label) {
        try {
            // Package strings win; a label missing here falls through to the base controller's
            // bundle, which may throw in turn.
            return resourceBundle.getString(label);
        } catch (MissingResourceException mre) {
            return ConversionController.getMessage(label);
        }
    }
    
    /** @return Label - the message followed by a colon
     * @param key String
     */
    public static final String getLabel(String key){
        // For a message "Name" and a colon entry ":" the label is "Name:".
        return getMessage(key)+getMessage("CHAR_COLON");
    }
    
    /** Lazily creates the presentation converter helper
     * @return PresentationConverter
     */
    protected final PresentationConverter getHelper(){
        // Created once on first use and reused; not synchronized, so concurrent first calls could
        // each build one.
        if(helper == null)
            helper = new PresentationConverter(this);
        return helper;
    }

    protected PresentationConverter helper;
    
    
    @Override
    public final String getAppDir(){
        return ProductInfo.getVendorName();
    }
    
    private int debugLevel = 0;
    
    protected final int getDebugLevel(){
        return debugLevel;
    }
    
    @Override
    public final String getPrefsName(){
        return ProductInfo.getDefaultPrefix();
    }
    
    @Override
    public final String getProductName(){
        return ProductInfo.getProductName();
    }
    
    @Override
    public final int getVersion(){
        return ProductInfo.getFormatVersion();
    }
    
    /** @param args String[] - all the file attached to the window
     * @param controller ApplicationBase - the main controller
     */
    public static final void configureAndStart(String[] args, ApplicationBase controller) {
        // init the UI and start logging if allowed
        controller.initUi();
        
        // getParentFile must not be null here, so the jar path needs a parent directory or the log
        // path step throws.
        File jarFile = controller.getJarFile();
        
        // setup the log file even if we are not going to log
        // so that if logging is turned on later we will be able to log everything
        // up to now
        String prefsPath = jarFile.getParentFile().getPath() + File.separator + "imp4ppt.log";
        
        // create the log layout
        String logLayout = controller.fetch("loglayout");
        // The layout is read before the log level is applied; a later level setting replaces it on
        // every appender.
        PatternLayout layout = new PatternLayout(logLayout);
        
        // create the file appender
        try {
            // The appender is built before any logging so messages from start-up onward end up in
            // the file; append is false, so each run truncates the log.
            RollingFileAppender appender = new RollingFileAppender(layout, prefsPath, false);
            
            // add the file appender to the parent logger
            logger.getParent().addAppender(appender);
            
        } catch (IOException ex) {
            // A failed log file is only printed; start-up goes on with whatever appenders the
            // parent logger already had.
            ex.printStackTrace();
        }
        
        String logLevelStr = controller.fetch("loglevel");
        if (logLevelStr != null) {
            // An unknown level name falls back to INFO.
            Level logLevel = Level.toLevel(logLevelStr, Level.INFO);
            
            Category parent = logger.getParent();
            parent.setLevel(logLevel);
            
            String layoutStr = controller.fetch("loglayout");
            // Level.toLevel returns shared constants, so identity comparison with DEBUG is enough.
            if (logLevel == Level.DEBUG)
                layoutStr = controller.fetch("debugloglayout");
            
            PatternLayout allLayout = new PatternLayout(layoutStr);
            
            // Every appender on the parent, including the file appender added above, gets the same
            // layout.
            Enumeration allAppenders = parent.getAllAppenders();
            while (allAppenders.hasMoreElements()) {
                Appender logAppender = (Appender) allAppenders.nextElement();
                logAppender.setLayout(allLayout);
            }
        }
        
        // start logging
        logger.info("Acmeview For PowerPoint ");
        if(controller.getJava6Plus()) {
            logger.info("QuickTime found");
        } else {
            logger.info("QuickTime was not found");
        }
        logger.info("Loaded preferences from file: " + jarFile);
        
        // The update check starts even when libraries are missing, before the reinstall path exits
        // the window.
        boolean librariesOk = checkLibrariesInstalled();
        startUpdateCheck(controller);
        
        if (librariesOk) {
            // required procedures common to every application type
            controller.setFileNames(args);
            controller.start();
            ((JFrame)controller.getWindow()).repaint();
            
            // Boolean.valueOf on null yields false, so a missing key turns app resources off.
            useSystemLoader = Boolean.valueOf(controller.fetch("useappresources"));
            String useiplayer = controller.fetch("useiplayer");
            // An empty or missing useiplayer entry leaves the bundled flag untouched.
            if (useiplayer != null && !useiplayer.equals("")) {
                bundled = Boolean.valueOf(useiplayer);
            }
            
            boolean autoTranslate = Boolean.valueOf(controller.fetch("autotranslate"));
            // Auto translate only runs when files were passed on the command line.
            if (autoTranslate && args.length > 0) {
                controller.getController().translate();
            }
        } else {
            controller.showReinstallMessage();
            controller.getWindow().exit();
        }
    }
    
    /** Starts the background update check when automatic updates are enabled
     * @param controller ApplicationBase - the main controller
     */
    private static void startUpdateCheck(ApplicationBase controller) {
        // Runs on its own thread so the network call does not block start-up.
        if (MenuBarManager.isAutoUpdate()) {
            new UpdateCheckThread(controller).start();
        }
    }
    
    /** Contact the URL specified by the getUpdatePath() method for an update
     * @param verbose boolean flag
     * @see getUpdatePath
     * @return void
     */
    public final void checkForUpdates(boolean verbose) {
        MainFrame instance = (MainFrame)getWindow();
        String message;
        
        logger.info("Checking www.acmeview.example for update.");
        try {
            // The setting melrolin.update.server (a system property) points the check at another
            // server, e.g. http://127.0.0.1:8080 for a local one.
            URL url = new URL(new URL(System.getProperty("melrolin.update.server", "http://www.acmeview.example")), getUpdatePath());
            Properties updateProps = PropertiesLoader.loadProperties(url);
            // The last update time is stored as soon as the update file loads, whether or not a
            // newer version is found.
            put("lastupdate", new Long((new Date()).getTime()));
            
            String versionKey = "currentversion";
            String letterKey = "buildletter";
            // Mac builds read their own keys, for example "currentversion_mac".
            if(PlatformUtil.isMacOs()) {
                versionKey = versionKey.concat("_mac");
                letterKey = letterKey.concat("_mac");
            }
            
            String versionStr = updateProps.getProperty(versionKey);
            String buildLetter = updateProps.getProperty(letterKey);
            boolean updateAvailable = false;
            if(versionStr != null) {
                StringTokenizer tok = new StringTokenizer(versionStr, ".");
                // Exactly how many numbers the version string holds; fewer than three makes the
                // indexes below throw, and a non-numeric part throws NumberFormatException,
                // neither of which is caught here.
                int[] version = new int[tok.countTokens()];
                Arrays.fill(version, 0);
                for(int i=0; i<version.length; i++) {
                    version[i] = Integer.parseInt(tok.nextToken());
                }
                // For "2.1.5" with build letter "b" the parts 2, 1, 5 and "b" are compared with
                // the running product.
                updateAvailable = ProductInfo.isVersionNewer(version[0],
                                version[1],
                                version[2], buildLetter);
            }
            
            if (updateAvailable) {
                ((MainFrame)getWindow()).showUpdateDialog(updateProps.getProperty("update_url"), versionStr+buildLetter);
            } else if(verbose) {
                message = getMessage("NO_UPDATES_AVAILABLE");
                JOptionPane.showMessageDialog(instance,  message,
                                              getMessage("UPDATE_DIALOG_TITLE"),
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        } catch(MalformedURLException mfe) {
        } catch(IOException ioe) {
            // Network errors only show a dialog on a user-requested check; background checks stay
            // silent.
            if(verbose) {
                // IOExceptions other than these three kinds show nothing even in verbose mode.
                if(ioe instanceof UnknownHostException ||
                        ioe instanceof SocketException) {
                    message = getMessage("CONNECT_ERROR_FOR_UPDATE_CHECK");
                    JOptionPane.showMessageDialog(instance, message,
                                                  getMessage("UPDATE_DIALOG_TITLE"),
                                                  JOptionPane.WARNING_MESSAGE);
                } else if(ioe instanceof FileNotFoundException) {
                    message = getMessage("UPDATE_FILE_NOT_FOUND");
                    JOptionPane.showMessageDialog(instance, message,
                                                  getMessage("UPDATE_DIALOG_TITLE"),
                                                  JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }
    
    /**
     * Implemented from the ListEventListener interface
     * Dispatches the event to the uploader or the progress dialog
     * @param le ListEvent - the event to handle
     * @return boolean - true when the state is idle
     */
    @Override
    public boolean handleEvent(ListEvent le) {
        // Each case below fetches the uploader itself and skips the work when it is null.
        FileUploader uploader;
        if (le != null) {
            switch (le.getIndex()) {
                case 11: {
                    uploader = (FileUploader)getUploader();
                    String stepResult = le.getName();
                    if ("Connection established".equals(stepResult) ||
                            "Connection established, no web documents folder".equals(stepResult)) {
                        // The event items must hold the user name at 0 and the password at 1 as
                        // strings.
                        String userName = (String) le.getItems().elementAt(0);
                        String userPassword= (String) le.getItems().elementAt(1);
                        if (uploader != null) {
                            uploader.setCredentials(userName,
                                    userPassword);
                            // The first flag tells the uploader whether a web documents folder
                            // exists; the names are the player jars to place.
                            uploader.pickUploadFolder(
                                    "Connection established".equals(stepResult),
                                    new String[] {
                                        composeJarName(true, false, true, false),
                                        composeJarName(true, false, false, false),
                                        composeJarName(false, false, false, false)
                                    });
                        }
                    } else if ("Connection not established".equals(stepResult)) {
                        if (uploader != null) {
                            uploader.connectionFailed();
                        }
                    }
                    break;
                }
                case 14:
                    if (getUploader() != null) {
                    }
                    break;
                case 15:
                    if (getUploader() != null) {
                    }
                    break;
                case 17:
                    uploader = (FileUploader)getUploader();
                    if (uploader != null) {
                        uploader.updateStatus();
                    }
                    break;
                case 18:
                    uploader = (FileUploader)getUploader();
                    if (uploader != null) {
                        uploader.updateStatus();
                    }
                    break;
                case 19: {
                    uploader = (FileUploader)getUploader();
                    String stepResult = le.getName();
                    if ("Ensure files exist done".equals(stepResult)) {
                        if (uploader != null) {
                            uploader.setFilesChecked(true);
                        }
                    } else if ("Ensure files exist failed".equals(stepResult)) {
                        if (uploader != null) {
                            uploader.setFilesChecked(false);
                        }
                    }
                    break;
                }
                case 21:
                    ((GifProgressDialog)getProgressController()). advanceTo(le.getCount());
                    break;
                case 23:
                    ((GifProgressDialog)getProgressController()).finishStage();
                    ((GifProgressDialog)getProgressController()).markComplete();
                    break;
                case 26:
                    ((GifProgressDialog)getProgressController()). showPreparing();
                    break;
                case 28:
                    ((GifProgressDialog)getProgressController()). showPreparing();
                    break;
                case 101:
                    // If the event is not a OptionItem the debug level is kept and cb stays
                    // null, so a zero level then throws on cb.
                    OptionItem cb = null;
                    if(le instanceof OptionItem) {
                        cb = (OptionItem)le;
                        // Column 0 carries a total in the row index; any other column is itself
                        // the current progress value.
                        debugLevel = cb.getColumnIndex();
                    }
                    if(debugLevel == 0) {
                        getProgressController().onIndexChanged(cb.getRowIndex());
                    } else {
                        getProgressController().onProgress(debugLevel);
                    }
                    break;
                case 103:
                    OptionItem cb1 = null;
                    if(le instanceof OptionItem)
                        cb1 = (OptionItem)le;
                    // Unlike case 101 this dereferences cb1 even when the event is not a
                    // OptionItem.
                    columnIndex = cb1.getColumnIndex();
                    if(columnIndex == 0) {
                        ((GifProgressDialog)getProgressController()).beginGifStage(cb1.getRowIndex()*2);
                    } else {
                        ((GifProgressDialog)getProgressController()).setStageProgress(columnIndex);
                    }
                    break;
            }
        }
        // True only while the state is 0, meaning idle.
        return state.intValue() == 0;
    }
    
    /**
     * Column index of the last GIF dialog reset event
     */
    private int columnIndex = 0;
    
    /** Processes one project file; implemented by the final application */
    @Override
    public abstract Object processFile(ProjectFile arg0);
    
    
    /**
     * Resets the controller
     */
    @Override
    public final void reset(){
        getController().reset();
    }
    
    /**
     * Sets the count tokens flag
     * @param flag boolean
     */
    protected final void setCountTokens(boolean flag){
        countTokens = flag;
    }
    
    /**
     * Prepares the progress dialog for the pending files
     */
    @Override
    protected final void prepareFiles(){
        // Bar value 2 marks the file preparation step, after the 1 set when conversion starts.
        getProgressController().setBarValue(
                2);
        getProgressController().setFileCount(getPendingFiles().size());
        
        ((GifProgressDialog)getProgressController()).setFirstButtonEnabled(
                getPendingFiles().size() > 1);
    }
    
    /**
     * Refreshes the progress dialog for the current view mode
     */
    @Override
    protected final void advanceProgress(){
        GifProgressDialog bf = (GifProgressDialog)getProgressController();
        bf.getStatusFrame().refreshStatus( ((MainFrame)getWindow()).getViewMode());
        bf.setFirstButtonEnabled(getPendingFiles().size()>1);
        bf.setSecondButtonEnabled(true);
    }
    
    
    
    /**
     * Saves the user preferences with the preferences file header
     */
    @Override
    public final void saveWindowState(){
        logger.debug("Saving user preferences");
        super.saveWindowState();
        // The preferences are written with this header line after the base class saved the window
        // state.
        reset("This is the Acmeview for PowerPoint preferences file. Please do not modify it.");
    }
    
    
    /**
     * @return boolean - true if all platform dependent libraries
     * are available.
     */
    public static final boolean checkLibrariesInstalled() {
        boolean librariesInstalled = true;
        
        // skip library check on Mac
        if(!PlatformUtil.isMacOs()) {
            // All three checks always run so each missing library gets its own fatal log line.
            if (!Imp4Video.isImp4VideoLibInstalled()) {
                logger.fatal("Missing Imp4VideoLib.dll");
                librariesInstalled = false;
            }
            
            if (!ImpImage.isImpImageLibInstalled()) {
                logger.fatal("Missing ImpImage.dll");
                librariesInstalled = false;
            }
            if (!ImpUSBClient.isImpBBUsbLibInstalled()) {
                logger.fatal("Missing MelrolinBBUSB.dll");
                librariesInstalled = false;
            }
        }
        
        return librariesInstalled;
    }
    
    
    
    
    /**
     * Sets the state from the given value
     * @return void
     * @param value TypedValue
     */
    public final void applyValue(TypedValue value){
        int st = 0;
        // Value 0 maps to state 1, value 1 to state 2, anything else back to the idle state 0.
        switch(value.getValue()){
            case 0:
                st = 1;
                break;
            case 1:
                st = 2;
                break;
        }
        synchronized(state){
            state = new Integer(st);
        }
    }
    
    /**
     * Sets the state from the given value and passes the value on to the dispatcher
     * @return void
     * @param value TypedValue
     */
    public final void setValueAndNotify(TypedValue value){
        applyValue(value);
        // The state is updated before the dispatcher sees the value, so listeners read the new
        // state.
        appender.dispatch(value);
    }
    private ValueDispatcher appender;
    
    /**
     * Current state; 0 when idle
     */
    private Integer state = new Integer(0);
    
    /** @return Integer - Current next step state determinant */
    public final Integer getState(){return state;}
    
    /** Utility method for explicit next step set
     * @param st int - the new step number
     * @see getState
     * @return void
     */
    public final void setState(int st){
        // Replaces the state without the lock used by applyValue and startConversion.
        state = new Integer(st);
    }
    
    /** @return ValueDispatcher - the value dispatcher */
    public final ValueDispatcher getAppender(){
        return appender;
    }
    
    /**
     * Returns the viewer name
     * @return String
     */
    protected static final String getViewerName(PresentationItem pb){
        String out = "com.melrolin.v400.ImpViewer";
        if(!bundled){
        }
        return out;
    }
    
    /**
     * Builds the player jar name for the given item
     * @return String
     * @param file PresentationItem
     * @param shouldTransmit boolean
     * @param gif boolean
     * @param swf boolean
     */
    protected static final String buildJarNameFor(PresentationItem file,
            boolean shouldTransmit,
            boolean gif,
            boolean swf) {
        
        return composeJarName(
                file.isModified(), shouldTransmit, gif, swf);
    }
    
    /**
     * Composes the player jar name from the given options
     * @return String
     * @param modified boolean
     * @param shouldTransmit boolean
     * @param gif boolean
     * @param swf boolean
     */
    protected static final String composeJarName(
            boolean modified, boolean shouldTransmit,
            boolean gif,
            boolean swf) {
        // With version digits "31", gif and swf set the name is "ImPlayer31-ScormView.jar"; with
        // no flags it is "ImPlayer31.jar". shouldTransmit does not affect the name.
        String o = "ImPlayer"+ProductInfo.getVersionDigits()+"-";
        StringBuffer buf = new StringBuffer(o);
        if(gif){
            buf.append("Scorm");
        }
        if(modified){
            buf.append("Video");
        }
        if(swf){
            buf.append("View");
        }
        // Drops the trailing dash left when no flag added a suffix.
        if(buf.charAt(buf.length()-1)=='-'){
            buf = buf.deleteCharAt(buf.length()-1);
        }
        buf.append(".jar");
        return buf.toString();
    }
    
    
    
    /**
     * @return String - the version code
     */
    @Override
    public final String getJarDir(){
        return ProductInfo.getVersionCode();
    }
    
    /**
     * @return String - the version digits
     */
    @Override
    public final String getJarVersion() {
        return ProductInfo.getVersionDigits();
    }
    
    
    
    /**
     * Finishes the document and applies the value
     */
    
    public final void updateDocument(TypedValue value){
        // documentHolder must be set before this call; the document is finished before the state
        // changes.
        documentHolder.onFinish();
        applyValue(value);
    }
    protected ConversionListener documentHolder;
    
    
    
    
    /**
     *
     * @param frame JFrame
     */
    @Override
    public final void setupWindow(JFrame frame) {
        frame.setJMenuBar(com.melrolin.poja.ui.MenuBarManager.createMenuBar((MainFrame) getWindow()));
    }
    
    /**
     * Removes the menu bar if it
     * belongs to the application
     * @param frame JFrame
     */
    @Override
    public final void showWindow(JFrame frame) {
        JMenuBar menuBar = frame.getJMenuBar();
        // Only menu bars built by the application are handed to the manager; others stay on the
        // frame.
        if (menuBar instanceof AppMenuBar) {
            MenuBarManager.removeMenuBar((AppMenuBar)menuBar);
        }
    }
    
    /**
     * Indicates if the current license configured for the product
     * gives full access
     * @return boolean - true when the license gives full access
     */
    public final boolean hasFullAccess(){
        boolean hasFullAccess = false;
        LicenseInfo lic = getLoader();
        int type = lic.getCode();
        // Full access for either of these codes or a type 1 license; code 826971 counts only while
        // the license is active.
        if(type == 666568
                || type == 69866576
                || isTypeOne()) {
            hasFullAccess = true;
        }
        if((type == 826971) &&
                (lic.isActive())) {
            hasFullAccess = true;
        }
        return hasFullAccess;
    }
    
    /**
     * Indicates which the current license configured for the product is
     * @return int - 1 for the BBE tag, 2 for the ME tag, 0 otherwise
     */
    public final int getLicenseType() {
        int licenseType = 0;
        LicenseInfo lic = getLoader();
        // Code 667665 counts as type 1 whatever the tag; getTag must not be null or this throws.
        if (lic.getCode() == 667665
                || lic.getTag().equals(ProductInfo.getBbeTag())) {
            licenseType = 1;
        } else if (lic.getTag().equals(ProductInfo.getMeTag())) {
            licenseType = 2;
        }
        return licenseType;
    }
    
    /**
     * Convenience method for the current license being of type 1
     * @return boolean
     */
    protected final boolean isTypeOne(){
        return getLicenseType() == 1;
    }
    
    /**
     * Convenience method for the current license being of type 2
     * @return boolean
     */
    protected final boolean isTypeTwo(){
        return getLicenseType() == 2;
    }
    
    
    /**
     * Validates the license, trying each product tag in turn, and stores
     * the entered data when the license is accepted
     * @return LicenseInfo - the validation result
     * @param username String
     * @param password String
     * @param regcode String
     * @param dialog boolean
     */
    @Override
    public final LicenseInfo createLoader(
            String username, String password,
            String regcode,
            boolean dialog) {
        // Nulls become empty strings so the validator and stored preferences always get text.
        if (username == null) username = "";
        if (password == null) password = "";
        if (regcode == null) regcode = "";
        boolean checkNative = !PlatformUtil.isMacOs();
        int version = ProductInfo.getFormatVersion();
        LicenseInfo lInfo = LicenseValidator.validate(username, password, ProductInfo.getMeTag(), version, regcode, false, checkNative);
        // Code 666568 means the tag was not accepted, so the next tag is tried: ME, then BBE, then
        // the temp prefix, with the later two passing true instead of false.
        if (lInfo.getCode() == 666568) {
            lInfo = LicenseValidator.validate(username, password, ProductInfo.getBbeTag(), version, regcode, true, checkNative);
            if (lInfo.getCode() == 666568) {
                lInfo = LicenseValidator.validate(username, password, ProductInfo.getTempPrefix(), version, regcode, true, checkNative);
            }
        }
        // The result is set on the controller even when every tag was rejected.
        setLoader(lInfo);
        if (dialog && (lInfo.getCode() == 666568)) {
            JOptionPane.showMessageDialog((JFrame)getWindow(),
                                          ConversionController.getMessage("STR_54"),
                                          ConversionController.getMessage("STR_53"),
                                          JOptionPane.ERROR_MESSAGE);
        } else {
            // Entered data is stored only for an accepted license; a rejection shown in a dialog
            // stores nothing.
            if(lInfo.getCode() != 666568){
                
                put(ProjectFile.getAttributeName(37),  username);
                put(ProjectFile.getAttributeName(38), password);
                // The registration code is stored rot13 encoded with the type code appended.
                put(ProjectFile.getAttributeName(39), FileUtils.rot13(regcode)+getTypeCode());
                applyLoader();
                if (dialog && lInfo.isExpired()) {
                    JOptionPane.showMessageDialog((JFrame)getWindow(),
                                                  ConversionController.getMessage("EXPIRED_REG_CODE"),
                                                  ConversionController.getMessage("EXPIRED_REG_CODE_TITLE"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        return lInfo;
    }
    
    
    /**
     * Called when the conversion is done. Shows the mobile conversion
     * message for licenses of type 2, unless the user turned it off
     */
    @Override
    protected final void onDone(){
        if(getLicenseType() == 2){
            String showTransferMessage = fetch("showtransfermessage");
            // The message is skipped only when the user explicitly stored false; a missing key
            // still shows it.
            if (showTransferMessage != null && !Boolean.valueOf(showTransferMessage).booleanValue()) return;
            JFrame frame = (JFrame)getWindow();
            DontShowAgainDialog message = new DontShowAgainDialog(frame, true);
            message.setMessage(getMessage("MOBILE_CONVERSION_MSG"));
            // Through the preference owner and key the dialog can store the user's choice under
            // showtransfermessage.
            message.setPropertyManager(this);
            message.pack();
            message.setTitle("Conversion Complete");
            message.setPropertyName("showtransfermessage");
            GeneralUtils.centerComponentOn(message, frame);
            message.setVisible(true);
        }
    }
    
    
    /**
     * Shows the file selection and makes every menu visible
     */
    @Override
    public final void showFileSelection() {
        super.showFileSelection();
        MenuBarManager.setVisibleAll(true);
    }
    
    
    /**
     * Rebuilds the tabs for the current view mode and
     * forwards the results to the base class
     * @param results Vector
     */
    @Override
    public final void showResults(Vector results){
        ((com.melrolin.poja.ui.SlideListPanel)getResultPanel().getView()).rebuildTabs(
                ((MainFrame)getWindow()).getViewMode());
        ((MainFrame)getWindow()).setRibbonVisible(true); // File > Show Conversion Summary
        super.showResults(results);
    }
    private static final Logger logger = Logger.getLogger(ApplicationBase.class);
    
    static final Logger getLogger() {
        return logger;
    }
}
