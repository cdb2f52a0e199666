/*
 * Coordinates a file-processing Swing interface with one background worker thread. The UI thread
 * fills the shared pendingFiles queue through startConversion, startUpload or startUsbTransfer.
 * Each of these sets the operation code (0 conversion, 1 upload, 4 USB transfer), shows the
 * progress card, then sets ready and calls notify on this object's monitor. The worker created by
 * start() waits in run() and then calls performOperation, which drains the queue and picks the
 * next card to show. Settings sit in a Properties object that loadSettings reads from the file
 * held in jarFile and reset(String) writes back. Subclasses supply per-file processing, progress
 * steps and product-specific names; static helpers expand class lists from a properties resource
 * and copy those classes out of a player jar.
 */
package com.melrolin.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import com.melrolin.common.LicenseInfo;
import com.melrolin.poja.UsbTransfer;

public abstract class ConversionController implements Store, DataHandler, Runnable, EntryRepository {
    private Font cachedFont = null;
    private File baseDir = null;
    private ControllerFrame window;
    private FileSelectionPanel controller;
    protected ProgressPanel progressController;
    private FileListController resultPanel;
    private AccountListener uploader = null;
    private UsbTransfer usbTransfer;
    /**
     * Loaded during class initialization, so a missing bundle fails loading of the whole class.
     */
    private static final ResourceBundle messages = ResourceBundle.getBundle("com.melrolin.ui.ImpResource");
    private static final Logger logger = Logger.getLogger(ConversionController.class);
    /**
     * Static initializers run in textual order, so these two lookups depend on messages being
     * declared above them.
     */
    public static final String TITLE_KEY = getMessage("STR_29");
    public static final String MESSAGE_KEY = getMessage("STR_206");
    protected String headerTitle;
    /**
     * When true, openResource and writeFiles use the system class loader instead of the jar from
     * getPlayerJar, and writeScriptFiles skips its check that the jar exists.
     */
    public static boolean useSystemLoader = false;
    public static boolean bundled = true;
    private boolean java6Plus = false;
    /**
     * Used as the settings properties file: loadSettings reads it and reset(String) writes it.
     */
    private File jarFile = null;
    protected Properties settings;
    /**
     * Filled on the first getClassNames call and shared by every instance.
     */
    private static Properties classListProperties = null;
    /**
     * Shared by the UI thread and the worker: the start methods append at the end and
     * performOperation removes from the front.
     */
    private LinkedList pendingFiles = new LinkedList();
    /**
     * Copy taken by queueFiles, so it still lists every queued file after the worker has emptied
     * pendingFiles.
     */
    private LinkedList selectedFiles = new LinkedList();
    /**
     * Read by performOperation to choose the branch; -1 until a start method sets it, and it falls
     * into the branch that does nothing.
     */
    private int operation = -1;
    /**
     * Lets a request made before the worker reaches wait() still be seen, because run() checks the
     * flag before waiting.
     */
    private boolean ready = false;
    private ResultsFrame resultDialog = null;
    protected boolean uploadFlag = false;
    protected PropertiesLoader resourceLoader = null;
    private Thread worker;
    private LicenseInfo loader = null;
    protected static final String scormDirName = new String("ScormFiles");
    protected static final String[] schemaFiles = { "ims_xml.xsd", "imscp_rootv1p1p2.xsd", "imsmd_rootv1p2p1.xsd", "adlcp_rootv1p2.xsd" };

    public abstract ProjectFile findEntry(String entryId);
    public abstract int getVersion();
    public abstract boolean handleEvent(ListEvent event);
    public abstract void reset();
    public abstract Image loadImage();
    public abstract Object processFile(ProjectFile file);

    public abstract String getProductName();
    public abstract String getPrefsName();
    public abstract String getAppDir();
    public abstract String getJarDir();
    public abstract String getJarVersion();

    public static final void logMessage(String message) {
    }

    public final static void logException(Exception e) {
    }

    public void setFileNames(String[] fileNames) {
        // controller must have been set through setController first.
        this.controller.setFileNames(fileNames);
    }

    /**
     * Sleeps in 100 ms steps until the worker launched by start() is waiting. This never times out: if
     * start() is never called, the caller blocks for good.
     */
    public void startConversion(Enumeration files) {
        int count = 0;
        // Wait until the worker thread is waiting before handing it the files
        while (worker == null || worker.getState() != Thread.State.WAITING) {
            try {
                Thread.sleep(100);
                count++;
            } catch (InterruptedException e) {
                // The interrupt is logged and the loop keeps polling, so an interrupt does not end
                // the wait.
                logger.debug("InterruptedException while waiting for conversion thread to start", e);
            }
        }

        // Entering the monitor succeeds only while the worker is inside wait(), and the notified
        // worker resumes only after this block releases the lock.
        synchronized (this) {
            try {
                queueFiles(files);
            } catch (Exception e) {
                e.printStackTrace();
                // ready is still set and operation is 0 even after a failure, so the worker runs
                // case 0 on the emptied list; showResults then starts false, so it only calls
                // reset() and shows the selection card again.
                resetToSelection();
            } finally {
                this.operation = 0;
            }
            ready = true;
            notify();
        }
    }

    /**
     * startConversion calls this while holding this object's monitor, which keeps the appends from
     * interleaving with the worker draining the same list.
     */
    protected final void queueFiles(Enumeration files) {
        while (files.hasMoreElements()) {
            pendingFiles.addLast(files.nextElement());
        }

        // Shallow copy: the files themselves are shared with the queue, only the list is separate.
        selectedFiles = (LinkedList) pendingFiles.clone();
        // Cleared for each new conversion so performOperation only shows a result dialog set
        // during this run.
        resultDialog = null;
        // Both progress calls get the queue size; with 3 files queued, each receives 3 before
        // begin() starts the display.
        progressController.onIndexChanged(pendingFiles.size());
        progressController.setFileCount(pendingFiles.size());
        progressController.begin();
        this.window.getCardPanel().showCard("progressPanel");
        // Makes the progress panel's button the Enter-key default while the progress card is up.
        window.getRootPane().setDefaultButton(progressController.getDefaultButton());
        this.operation = 0;
    }

    protected final void resetToSelection() {
        pendingFiles.clear();
        controller.clearSelection();
        showFileSelection();
    }

    /**
     * Unlike startConversion, this does not poll for the worker to be waiting; the ready flag
     * covers a worker that has not yet reached wait(). The finally block sets ready and notifies
     * even after a failure, so the worker runs the upload branch on whatever is still queued,
     * which is nothing after resetToSelection.
     */
    public final void startUpload(Enumeration files, boolean autoUpload) {
        // The operation code and flag are set before the lock is taken, so they are already in
        // place when the worker wakes.
        this.uploadFlag = autoUpload;
        this.operation = 1;

        synchronized (this) {
            try {
                while (files.hasMoreElements()) {
                    pendingFiles.addLast(files.nextElement());
                }

                // Subclass hook that runs on the UI thread while the lock is held, before the
                // progress card is shown.
                prepareFiles();
                window.getRootPane().setDefaultButton(progressController.getDefaultButton());
                progressController.setBarValue(2);
                progressController.onIndexChanged(pendingFiles.size());
                progressController.begin();
                progressController.onFileAdded((File) null);
                this.window.getCardPanel().showCard("progressPanel");
            } catch (Exception e) {
                e.printStackTrace();
                resetToSelection();
            } finally {
                ready = true;
                notify();
            }
        }
    }

    /**
     * Same hand-off as startUpload, except that it selects operation 4 and calls advanceProgress
     * through advanceIfNeeded instead of prepareFiles.
     */
    public final void startUsbTransfer(Enumeration files) {
        this.operation = 4;

        synchronized (this) {
            try {
                while (files.hasMoreElements()) {
                    pendingFiles.addLast(files.nextElement());
                }

                advanceIfNeeded();
                window.getRootPane().setDefaultButton(progressController.getDefaultButton());
                progressController.setBarValue(7);
                progressController.onIndexChanged(pendingFiles.size());
                progressController.begin();
                progressController.onFileAdded((File) null);
                this.window.getCardPanel().showCard("progressPanel");
            } catch (Exception e) {
                e.printStackTrace();
                resetToSelection();
            } finally {
                ready = true;
                notify();
            }
        }
    }

    private void advanceIfNeeded() {
        // Delegates without any condition to the subclass hook.
        advanceProgress();
    }

    /**
     * Because it takes the monitor, a call made while the worker is inside performOperation waits
     * for that operation to finish before clearing.
     */
    protected final void clearPending() {
        synchronized (this) {
            pendingFiles.clear();
        }
    }

    /**
     * Rebuilds the class archive named by the file's attribute 7 next to the source file: any
     * existing copy is deleted first, then the classes listed under that id in the class-list
     * resource are written. The result is false when the player jar is missing while the system
     * loader is off, or when writing throws IOException.
     */
    public final boolean writeScriptFiles(ProjectFile file) {
        boolean success = true;
        String jarId = (String) file.getAttribute(7);
        // getClassNameArray adds a leading '&' when it is missing, so id "X" reads the list stored
        // under "&X".
        String[] classNames = getClassNameArray(jarId);
        File f = file.asFile();
        File jarFile = new File(f.getParent(), jarId);
        boolean deleted = true;

        if (jarFile.exists()) {
            deleted = jarFile.delete();
        }

        if (deleted) {
            try {
                // The classes come from the player jar unless the system loader is used, so a
                // missing jar stops the method before the output file is created.
                if (!useSystemLoader && !getPlayerJar().exists()) {
                    logger.warn("Could not create applet file: " + jarFile);
                    success = false;
                } else {
                    FileOutputStream jarOut = new FileOutputStream(jarFile);
                    writeFiles(classNames, jarOut);
                    logger.info("Wrote file: " + jarFile);
                    jarOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }

        int scripts = 0;
        boolean scriptsSucceeded = scripts == 0;

        if (scripts != 0) {
            File scriptFile = new File(f.getParent(), "ImpScript.js");

            if (scriptFile.exists()) {
                deleted = scriptFile.delete();
            }

            if (deleted) {
                try {
                    FileOutputStream jsOut = new FileOutputStream(scriptFile);
                    InputStream scriptInput = openResource("ImpScript.js");
                    scriptsSucceeded = com.melrolin.util.GeneralUtils.copyStream(scriptInput, jsOut);
                    scriptInput.close();
                    jsOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }

                if (!scriptsSucceeded) {
                    String errorMessage = getMessage("IO_WRITE_ERROR1") + ": " + scriptFile.getName();
                    file.addTrack(new EncodeError(null, errorMessage, 1));
                }
            }
        }

        return success && scriptsSucceeded;
    }

    public final Graphics getWindowGraphics() {
        return this.window.getGraphics();
    }

    protected final LinkedList getPendingFiles() {
        return pendingFiles;
    }

    public final String getFileSelectionPanelName() {
        return "fileSelectionPanel";
    }

    protected final String getPrefsDir() {
        // Ends with a separator so callers can append the version number directly; with
        // preferences folder P, app dir A, product N and version 5, getPrefsFile uses P/A/N/5.
        return com.melrolin.common.FolderLocator.getPreferencesFolder() + File.separator + getAppDir() + File.separator + getProductName() + File.separator;
    }

    public final String getProgressPanelName() {
        return "progressPanel";
    }

    public final String getFileDonePanelName() {
        return "fileDonePanel";
    }

    public final LinkedList getSelectedFiles() {
        return selectedFiles;
    }

    public final FileSelectionPanel getController() {
        return this.controller;
    }

    public final FileListController getResultPanel() {
        return this.resultPanel;
    }

    public final ControllerFrame getWindow() {
        return this.window;
    }

    public final ProgressPanel getProgressController() {
        return this.progressController;
    }

    /** The stored value under the key (DataHandler's name for fetch). */
    public String lookup(Object key) {
        return fetch(key);
    }

    /** Shows the message in a dialog over the main window. */
    public void showMessage(String message) {
        JOptionPane.showMessageDialog((JFrame) this.getWindow(), message, getProductName(), JOptionPane.INFORMATION_MESSAGE);
    }

    public String fetch(Object key) {
        // key.toString() means a null key throws NullPointerException; a key with no stored value
        // returns null.
        return this.settings.getProperty(key.toString());
    }

    public final File getJarFile() {
        return this.jarFile;
    }

    public final Font getFont() {
        // A null result from loadFont is not cached, so the load is tried again on the next call;
        // baseDir and a window that can supply graphics must be set first.
        if (this.cachedFont == null) {
            this.cachedFont = com.melrolin.common.FileUtils.loadFont(new File(this.baseDir, "MyFont.dat"), this.window.getGraphics());
        }

        return this.cachedFont;
    }

    public final com.melrolin.common.CardPanel getPanel() {
        return this.window.getCardPanel();
    }

    public final String getTypeCode() {
        return "T";
    }

    public static String getMessage(String key) {
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        return messages.getString(key);
    }

    public static String getLabel(String key) {
        // The colon comes from the bundle too, so each locale supplies its own separator.
        return getMessage(key) + getMessage("CHAR_COLON");
    }

    public final ResultsFrame getResultDialog() {
        return this.resultDialog;
    }

    public final void initUi() {
        try {
            this.window.setupUi();
            com.melrolin.openxmldoc.shapexmlengine.PresetShapeEngine.initialize();
        } catch (Exception e) {
            // The exception is printed and not rethrown, so start-up carries on after a failed
            // setup.
            System.out.println("Exception occured while setting up the user interface: " + e);
            e.printStackTrace();
        }
    }

    public final void refreshController() {
        this.controller.refresh();
    }

    public final void refreshProgress() {
        this.progressController.onRefresh();
    }

    /**
     * Copies an older preferences file into the current version's folder (getPrefsDir() followed
     * by getVersion()) and returns the file there. An existing file in that folder is kept, never
     * overwritten.
     */
    private File copyToPrefs(File prefsFile) {
        String userPrefsDir = getPrefsDir() + getVersion();

        if (userPrefsDir == null) {
            return prefsFile;
        } else {
            File userPrefs = new File(userPrefsDir, getPrefsName() + ".prefs");

            if (!userPrefs.exists()) {
                userPrefs.getParentFile().mkdirs();
                com.melrolin.util.GeneralUtils.copyFile(prefsFile, userPrefs);
            }

            return userPrefs;
        }
    }

    public final void setController(FileSelectionPanel controller) {
        this.controller = controller;
    }

    public final void setResultPanel(FileListController resultPanel) {
        this.resultPanel = resultPanel;
    }

    protected final void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public final void setJarFile(File jarFile) {
        this.jarFile = jarFile;
    }

    public final void setProgressController(ProgressPanel progressController) {
        this.progressController = progressController;
    }

    protected final void setWindow(ControllerFrame window) {
        this.window = window;
    }

    public final void saveLogoState() {
        // Stores "true" or "false", which isLogoHidden reads back.
        this.put("logohide", isLogoHidden() ? "true" : "false");
    }

    public final void saveWindowBounds(int posX, int posY, int width, int height) {
        // Stored as one pipe-joined string; x 10, y 20, width 800, height 600 become
        // "10|20|800|600".
        this.put("windowbounds", posX + "|" + posY + "|" + width + "|" + height);
    }

    public void put(Object key, Object value) {
        // Changes stay in memory until reset(String) writes the settings file.
        this.settings.setProperty(key.toString(), value.toString());
    }

    public static final void applyFont(Container c, Font font) {
        if (ImpResource.isJapanese() != 1) {
            com.melrolin.common.FileUtils.setFontRecursive(c, font);
        } else {
            com.melrolin.common.FileUtils.setFontRecursive(c, font);
        }

    }

    protected abstract void prepareFiles();

    protected abstract void advanceProgress();

    public void saveWindowState() {
        // The window is cast to JFrame, so the ControllerFrame in use has to be a JFrame.
        JFrame frame = (JFrame) this.getWindow();
        this.saveWindowBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
        this.saveLogoState();
    }

    /**
     * Writes every setting to the file in jarFile, with comments as the header. Failures are
     * printed only, and the stream is closed afterwards in either case. This overload is separate
     * from the abstract no-argument reset() that performOperation calls.
     */
    public void reset(String comments) {
        FileOutputStream propOut = null;

        try {
            propOut = new FileOutputStream(this.jarFile);
            this.settings.store(propOut, comments);
        } catch (FileNotFoundException e) {
            System.out.println("File not found.");
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not write to file.");
        }

        try {
            if (propOut != null) {
                propOut.close();
            }
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not close file.");
        }

    }

    public void showFileSelection() {
        this.window.getCardPanel().showCard("fileSelectionPanel");
        // The start button becomes the Enter-key default again, replacing the progress panel's
        // button.
        this.window.getRootPane().setDefaultButton(getController().getStartButton());
        this.window.setResultsShown(false);
    }

    public final void showReinstallMessage() {
        JOptionPane.showMessageDialog((JFrame) this.getWindow(), getMessage("NEEDS_REINSTALL_MSG1") + getProductName() + "\n" + getMessage("NEEDS_REINSTALL_MSG2"), getProductName(), JOptionPane.ERROR_MESSAGE);
    }

    public void showResults(Vector results) {
        this.resultPanel.setItems(results);
        this.window.getCardPanel().showCard("fileDonePanel");
    }

    public final void setControlsEnabled(boolean enabled) {
        // Null checks let this run before the panels have been assigned.
        if (this.controller != null) {
            this.controller.setControlsEnabled(enabled);
        }

        if (this.resultPanel != null) {
            this.resultPanel.getView().setEnabled(enabled);
        }

    }

    /**
     * Reads the values stored under the attribute names for 37, 38 and 39. The stored serial is
     * never displayed: an empty one leaves the field blank, one of up to 20 characters shows four
     * masked groups, and a longer one shows six. A missing serial value is null, so serial.equals
     * throws, the exception is printed and no dialog appears.
     */
    public final void showRegistrationDialog() {
        ResultDialog rd = new ResultDialog((JFrame) this.getWindow());
        rd.setModel(this);

        try {
            String name = fetch((Object) ProjectFile.getAttributeName(37));
            String company = fetch((Object) ProjectFile.getAttributeName(38));
            String serial = fetch((Object) ProjectFile.getAttributeName(39));
            if (serial.equals("")) {
                rd.setFields(name, company, "");
            } else if (serial.length() <= 20) {
                rd.setFields(name, company, "**** **** **** ****");
            } else {
                rd.setFields(name, company, "**** **** **** **** **** ****");
            }

            rd.setVisible(true);
        } catch (Exception e) {
            System.out.println("Exception occured while creating registration dialog: " + e);
        }

    }

    protected final void reportErrors() {
        this.window.showErrorLog();
    }

    public final void start() {
        // Only the first call creates the worker; run() keeps looping while worker is non-null.
        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }

    }

    /**
     * Loads into the existing settings object: keys found in the file replace current values, and
     * other keys stay.
     */
    public final void loadSettings() {
        FileInputStream propIn = null;

        try {
            propIn = new FileInputStream(this.jarFile);
            this.settings.load(propIn);
        } catch (FileNotFoundException e) {
            System.out.println("File not found.");
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not read from file.");
        }

        try {
            if (propIn != null) {
                propIn.close();
            }
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not close file.");
        }

    }

    public void remove(Object key) {
        this.settings.remove(key);
    }

    /**
     * The whole of performOperation runs while this object's monitor is held, so the start
     * methods, clearPending and resetUploader called from the UI thread block until it returns.
     */
    public final void run() {
        while (this.worker != null) {
            synchronized (this) {
                try {
                    // A request made while the worker is not waiting is remembered in the ready
                    // flag and picked up without waiting.
                    while (!ready) {
                        this.wait();
                    }
                    ready = false;
                    this.performOperation();
                } catch (InterruptedException e) {
                    // Only wait() throws this here; the worker clears the queue, returns to the
                    // selection card and keeps looping.
                    logMessage("******************Hello. I've been interrupted!*******************");
                    this.pendingFiles.clear();
                    this.controller.clearSelection();
                    this.showFileSelection();
                } catch (Exception e) {
                    logger.debug("Exception in main run method.", e);
                    // Any other failure also empties the queue and returns to the selection card
                    // without stopping the worker.
                    resetToSelection();
                }
            }
        }

    }

    /**
     * Runs on the worker thread. For operation 0 it takes files from the front of the queue and
     * classifies each processFile result. A null result is an error and shows a dialog. A
     * Dimension is a timed success and is added to results. A TypedValue carries a code handled in
     * the inner switch. debug gathers whether the error log must be shown, and showResults chooses
     * between the results card and the selection card.
     */
    public final void performOperation() {
        Vector results;
        switch(this.operation) {
            case 0:
                results = new Vector(this.pendingFiles.size());
                boolean debug = false;
                // Starts true only when something is queued; an empty queue goes straight to the
                // selection card.
                boolean showResults = getPendingFiles().size() > 0;
                int errors = 0;

                while (getPendingFiles().size() > 0) {
                    // Called once before each file is taken, so the progress display moves on per
                    // file.
                    this.advanceProgress();
                    ProjectFile res = (ProjectFile) this.pendingFiles.removeFirst();
                    if (res.exists()) {
                        // uploader must have been set through setUploader, because every existing
                        // file goes through it before processing.
                        this.uploader.prepare(res);
                        this.progressController.onItemAdded(res);
                        Date now = new Date();
                        long start = now.getTime();
                        Object conversionResults = this.processFile(res);
                        if (conversionResults == null) {
                            this.showConversionError(res);
                            ++errors;
                            // Tracks recorded on the file during processing make the error log
                            // appear.
                            if (res.getTrackCount() > 0) {
                                debug = true;
                            }
                        } else if (conversionResults instanceof Dimension) {
                            now = new Date();
                            long end = now.getTime();
                            // Elapsed time in whole seconds, truncated: 2500 ms is stored as 2.
                            res.setAttribute(2, new Integer((int) ((end - start) / 1000L)));

                            Boolean logoAdded = (Boolean) res.getAttribute(6);
                            if (logoAdded != null) {
                                // The HTML page is written only when attribute 6 holds TRUE; a
                                // failed write only sets the error-log flag.
                                if (logoAdded.booleanValue() && !res.getPreviewPanel().writeHtmlFile(res)) {
                                    debug = true;
                                }
                            }

                            results.add(res);
                            if (res.getTrackCount() > 0) {
                                debug = true;
                            }
                        } else if (conversionResults instanceof TypedValue) {
                            TypedValue typedResult = (TypedValue) conversionResults;
                            // For codes 0 and 4, and for a missing source, the selection card is
                            // shown only when this was the last file and nothing has succeeded or
                            // failed so far; a single file with code 0 therefore returns to
                            // selection.
                            switch(typedResult.getValue()) {
                                case 0:
                                    if (res.getTrackCount() > 0) {
                                        debug = true;
                                    }

                                    if (errors == 0 && results.size() <= 0 && this.pendingFiles.size() <= 0) {
                                        showResults = false;
                                    }
                                    break;
                                case 1:
                                    // Mark every remaining file as skipped
                                    while (getPendingFiles().size() > 0) {
                                        ProjectFile skipped = (ProjectFile) this.pendingFiles.removeFirst();
                                        if (skipped.exists()) {
                                            skipped.addTrack(new EncodeError(null, getMessage("TRANSLATION_SKIPPED"), 3));
                                        }
                                    }

                                    debug = true;
                                    if (errors == 0 && results.size() <= 0) {
                                        showResults = false;
                                    }
                                    break;
                                case 2:
                                    // Codes 2 and 5 count as errors without the dialog that a null
                                    // result gets.
                                    ++errors;
                                    debug = true;
                                    break;
                                case 3:
                                default:
                                    break;
                                case 4:
                                    String errorMessage = getMessage("IO_WRITE_ERROR1");
                                    res.addTrack(new EncodeError(null, errorMessage, 4));
                                    debug = true;
                                    if (errors == 0 && results.size() <= 0 && this.pendingFiles.size() <= 0) {
                                        showResults = false;
                                    }
                                    break;
                                case 5:
                                    ++errors;
                                    debug = true;
                                    break;
                            }
                        }
                    } else {
                        // A missing source is recorded on the file and sets debug but does not
                        // count as an error.
                        res.addTrack(new EncodeError(null, getMessage("COULD_NOT_LOCATE_SOURCE"), 4));
                        debug = true;
                        if (errors == 0 && results.size() <= 0 && this.pendingFiles.size() <= 0) {
                            showResults = false;
                        }
                    }
                }

                if (debug) {
                    // The error log is shown before reset() and before the card is switched.
                    this.reportErrors();
                }

                this.reset();
                if (showResults) {
                    this.window.setResultsShown(true);
                    this.showResults(results);
                    this.onDone();
                } else {
                    this.showFileSelection();
                }

                // Shown only if setResultDialog was called after queueFiles cleared it at the
                // start of this conversion.
                if (this.resultDialog != null) {
                    this.resultDialog.setVisible(true);
                    this.resultDialog.toFront();
                }
                break;
            case 1:
                logger.debug("Operation set to: FILE_UPLOAD");

                try {
                    this.uploader.setActive(true);
                    // The queue object itself is handed to the uploader, and this method does not
                    // clear it afterwards.
                    this.uploader.uploadQueue(this.pendingFiles, this.progressController);
                } catch (Exception ex) {
                    logger.debug("Exception in FILE_UPLOAD.", ex);
                }
                // The transfer is over: the upload view shows the folder and its controls again
                // (while active, its put buttons stay disabled).
                this.uploader.setActive(false);
                this.uploader.updateStatus();

                this.getPanel().showCard("fileDonePanel");
                break;
            case 2:
                logger.debug("Operation set to: COD2IMV + EMAIL");
                this.getPanel().showCard("fileDonePanel");
                break;
            case 3:
            case 5:
            case 6:
            default:
                break;
            // Any exception, including one from an unset usbTransfer, is printed and the done card
            // is still shown.
            case 4:
                logger.debug("Operation set to: USB TRANSFER");

                try {
                    this.usbTransfer.setActive(true);
                    this.usbTransfer.transferQueue(this.pendingFiles, this.progressController);
                } catch (Exception ex) {
                    System.out.println("Exception in USB_TRANSFER: " + ex);
                    ex.printStackTrace();
                }

                this.getPanel().showCard("fileDonePanel");
        }

    }


    /**
     * Hook called only after a conversion whose results card was shown; empty by default.
     */
    protected void onDone() {
    }

    private void showConversionError(ProjectFile file) {
        // The variant for isJapanese() returning 1 leaves out the file name; the other variant
        // quotes it and adds a second message.
        switch (ImpResource.isJapanese()) {
            case 1:
                JOptionPane.showMessageDialog((JFrame) this.window, getMessage("STR_140"), getMessage("STR_200"), JOptionPane.ERROR_MESSAGE);
                break;
            default:
                JOptionPane.showMessageDialog((JFrame) this.window, getMessage("STR_140") + " \"" + file.getName() + "\".\n\n" + getMessage("STR_220EN") + "\n", getMessage("STR_139"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public final boolean isLogoHidden() {
        // A missing key gives false, so the logo is shown by default.
        return "true".equals(this.fetch((Object) "logohide"));
    }

    public final void updateLogo() {
        JLabel logo = this.window.getLogoLabel();
        if (this.isLogoHidden()) {
            logo.setVisible(false);
        } else {
            logo.setVisible(true);
        }

        // pack() resizes the window so the space of the hidden or shown logo is taken into
        // account.
        this.window.pack();
    }

    public final void finishProgress() {
        this.progressController.setStep(10);
    }

    public final void startProgress() {
        this.progressController.setStep(1);
    }

    public final void setResultDialog(ResultsFrame resultDialog) {
        this.resultDialog = resultDialog;
    }

    protected final void checkJavaVersion() {
        int version = com.melrolin.common.QuickTimeSession.currentMajorVersion();
        // For example, a major version of 5 gives false, and 6 or higher gives true.
        this.java6Plus = version >= 6;
    }

    public final boolean getJava6Plus() {
        return this.java6Plus;
    }

    /**
     * Looks for the preferences file in the current version's folder and creates that folder. If
     * the file is missing, it checks the previous version and copies that file forward when found.
     * With version 5 it checks .../5/name.prefs and then .../4/name.prefs; with version 3 it
     * checks .../2/name-user.prefs, since versions below 3 used per-user file names. When neither
     * exists, the path in the current folder is returned even though the file does not exist yet.
     */
    public final File getPrefsFile() {
        String userPrefsDir = getPrefsDir();
        File userPrefs;
        if (userPrefsDir != null) {
            int internalVersion = getVersion();
            String userPrefsDir5 = userPrefsDir + internalVersion;
            userPrefs = new File(userPrefsDir5, getPrefsName() + ".prefs");
            userPrefs.getParentFile().mkdirs();
            if (!userPrefs.exists()) {
                // Fall back to the preferences of the previous version
                --internalVersion;
                String userPrefsDir4 = userPrefsDir + internalVersion;
                File userPrefs4;
                if (internalVersion < 3) {
                    userPrefs4 = new File(userPrefsDir4, getPrefsName() + "-" + System.getProperty("user.name") + ".prefs");
                } else {
                    userPrefs4 = new File(userPrefsDir4, getPrefsName() + ".prefs");
                }

                if (userPrefs4.exists()) {
                    // copyToPrefs targets the same current-version path, so userPrefs keeps
                    // pointing at the file just copied.
                    userPrefs = this.copyToPrefs(userPrefs4);
                }
            }
        } else {
            File legacyPrefs = new File(System.getProperty("java.home"), getPrefsName() + "-" + System.getProperty("user.name") + ".prefs");
            userPrefs = this.copyToPrefs(legacyPrefs);
            legacyPrefs.delete();
        }

        return userPrefs;
    }

    public final void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Reads /ImPlayerClassList.properties from the classpath root. Read errors are printed only
     * and leave the properties empty or partly filled.
     */
    private static void loadClassListProperties() {
        classListProperties = new Properties();
        InputStream defaultsInput = ConversionController.class.getResourceAsStream("/ImPlayerClassList.properties");

        try {
            classListProperties.load(defaultsInput);
        } catch (FileNotFoundException e) {
            System.out.println("File not found.");
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not read from file.");
        }

        try {
            if (defaultsInput != null) {
                defaultsInput.close();
            }
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not close file.");
        }

    }

    /**
     * Expands a pipe-separated list recursively: if "&a" maps to "x|&b" and "&b" maps to "y|z",
     * the result is x, y, z. Duplicates are kept, and the lists must not refer back to themselves.
     * A missing key passes null to StringTokenizer, which throws NullPointerException.
     */
    private static Vector getClassNames(String refName) {
        if (classListProperties == null) {
            loadClassListProperties();
        }

        String fullClassList = classListProperties.getProperty(refName);
        Vector classNames = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(fullClassList, "|");

        while (tokenizer.hasMoreTokens()) {
            String temp = tokenizer.nextToken();
            // Entries starting with '&' refer to another class list
            if (temp.startsWith("&")) {
                classNames.addAll(getClassNames(temp));
            } else {
                classNames.add(temp);
            }
        }

        return classNames;
    }

    public static final String[] getClassNameArray(String classId) {
        // "Player" and "&Player" both look up the key "&Player", matching the '&'-prefixed
        // references used inside the lists.
        if (!classId.startsWith("&")) {
            classId = "&" + classId;
        }

        return (String[]) com.melrolin.util.GeneralUtils.toTypedArray((Collection) getClassNames(classId));
    }

    /**
     * Returns null when the resource or the jar is missing, or when opening fails. The JarFile is
     * not closed here because closing it would also close the stream being returned.
     */
    public final InputStream openResource(String resourceName) {
        InputStream resourceInput = null;
        if (useSystemLoader) {
            resourceInput = ClassLoader.getSystemClassLoader().getResourceAsStream(resourceName);
        } else {
            File playerJar = this.getPlayerJar();
            if (playerJar.exists()) {
                try {
                    JarFile jarFile = new JarFile(playerJar);
                    JarEntry entry = jarFile.getJarEntry(resourceName);
                    if (entry != null) {
                        resourceInput = jarFile.getInputStream(entry);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resourceInput;
    }

    public final void writeFiles(String[] classNames, OutputStream out) throws IOException {
        if (useSystemLoader) {
            com.melrolin.util.JarUtil.writeResources(classNames, out);
        } else {
            File playerJar = this.getPlayerJar();
            // A missing jar writes nothing and throws nothing, which is why writeScriptFiles
            // checks for it before creating its output file.
            if (playerJar.exists()) {
                com.melrolin.util.JarUtil.copyJarEntries(playerJar, classNames, out);
            }
        }
    }

    protected final File getPlayerJar() {
        File applicationDir = new File(com.melrolin.common.FileUtils.getHomeDirectory().getPath(), getJarDir());
        // For example, jar dir "lib" and jar version "2" give lib/PlayerClasses2.jar under the
        // home directory.
        return new File(applicationDir, "PlayerClasses" + getJarVersion() + ".jar");
    }

    public final AccountListener getUploader() {
        return this.uploader;
    }

    public final void setUploader(AccountListener uploader) {
        this.uploader = uploader;
    }

    public final void resetUploader() {
        // clearPending takes the monitor, so during an upload this waits until the worker
        // finishes.
        this.getUploader().setActive(false);
        this.clearPending();
    }

    public abstract void setupWindow(JFrame frame);

    public abstract void showWindow(JFrame frame);

    public final void setUsbTransfer(UsbTransfer transfer) {
        this.usbTransfer = transfer;
    }

    public final LicenseInfo getLoader() {
        return this.loader;
    }

    protected final void setLoader(LicenseInfo licenseInfo) {
        this.loader = licenseInfo;
    }

    public abstract LicenseInfo createLoader(String productName, String serial, String mainClass, boolean packageInfo);

    public final void applyLoader() {
        LicenseInfo loaderRef = this.getLoader();
        FileSelectionPanel controllerRef = this.getController();
        if (controllerRef != null) {
            // The loader must be set first. The panel stays enabled only when the status is not
            // 666568 and the license has not expired.
            controllerRef.setEnabledState(!(loaderRef.getStatus() == 666568) && !loaderRef.isExpired());
            controllerRef.setLicense(loaderRef);
        }

    }
}
