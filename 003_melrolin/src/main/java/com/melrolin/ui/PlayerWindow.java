/*
 * Keeps the player's preferences in a Properties store and hands queued files to a single worker
 * thread that converts, uploads or transfers them over USB. start() launches the runner thread,
 * whose run() waits on this object's monitor until the ready flag is set. startConversion,
 * startFileUpload and startUsbTransfer append items to pendingItems, pick a mode, switch the card
 * view to the progress panel, then set ready and notify. run() then calls runOperation, which
 * dispatches on that mode. Preferences go from getPrefsFile to loadPrefs, are edited with put and
 * remove, and are written by showMessage; static helpers also resolve bundle strings, class-name
 * lists and resources from the system class loader or a cached jar.
 */
package com.melrolin.ui;

import java.awt.Container;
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
import java.io.StringReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import com.melrolin.common.CardPanel;
import com.melrolin.common.LicenseInfo;
import com.melrolin.poja.UsbTransferListener;

/**
 * Base for the player's main window: keeps the preferences, queues the
 * selected files and runs conversions, uploads and USB transfers on a
 * worker thread.
 */
public abstract class PlayerWindow extends AbstractTaskHost implements DataHandler, Runnable {
    private boolean stateFlag = false;
    /**
     * Built on first use by getDisplayFont and reused after that, so a later change to
     * fontDirectory has no effect once a font is cached.
     */
    private Font cachedFont = null;
    /**
     * Set through setFontDirectory; if it is still null, new File(null, "MyFont.dat") resolves to
     * a path relative to the working directory.
     */
    private File fontDirectory = null;
    private DialogWindow window;
    private AbstractFileController panelController;
    /**
     * Receives the progress callbacks (item count, progress step, current file) and supplies the
     * button made default while work runs.
     */
    protected ActionController processor;
    private ListController resultHandler;
    /**
     * Must be set with setUploadTask before a file upload runs or resetUpload is called, because
     * both dereference it.
     */
    private UploadTask uploadTask = null;
    private FrameHandler macAdapter = null;
    /**
     * Used only by the USB branch of runOperation, so it must be set before startUsbTransfer.
     */
    private UsbTransferListener usbTransfer;

    /**
     * Loaded once when the class is initialized; getString throws MissingResourceException for a
     * key the bundle lacks.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.melrolin.ui.ImpResource");
    private static final Logger logger = Logger.getLogger(com.melrolin.ui.PlayerWindow.class);

    /**
     * Resolved during class initialization, so a bundle without STR_29 or STR_206 makes the class
     * fail to load.
     */
    public static final String jarEntryKey = com.melrolin.ui.PlayerWindow.lookupString("STR_29");
    public static final String loggerKey = com.melrolin.ui.PlayerWindow.lookupString("STR_206");
    protected String message;
    /**
     * Chooses where getResourceStream and writeFilesTo read from: the system class loader when
     * true, otherwise the cached PlayerClasses jar.
     */
    public static boolean useSystemClassLoader = false;
    public static boolean enabled = true;
    /**
     * Guarded by this object's monitor; the start methods set it and run() clears it, so each
     * request triggers exactly one runOperation.
     */
    private boolean ready = false;
    private File configFile = null;
    /**
     * Must be assigned before lookup, put, remove, loadPrefs or showMessage is called, since each
     * of them dereferences it.
     */
    protected Properties settings;
    /**
     * Shared by all instances and filled lazily by expandClassNames on the first lookup.
     */
    private static Properties classNames = null;

    // files waiting to be converted or uploaded
    private LinkedList pendingItems = new LinkedList();
    /**
     * A separate list holding the items present after queueItems, so later clearing of
     * pendingItems leaves the copy returned by getFileSnapshot unchanged.
     */
    private LinkedList itemsSnapshot = new LinkedList();
    /**
     * Selects the runOperation branch: 0 converts, 1 uploads, 2 only shows the done panel, 4
     * transfers over USB. The initial -1 falls to the default branch and does nothing.
     */
    private int mode = -1;
    private ProblemsDialog fileSelection = null;
    /**
     * Copied from the useFileList argument of startFileUpload.
     */
    protected boolean uploadMode = false;

    protected PropertiesLoader propertiesLoader = null;

    // the thread that runs this window's actions
    private Thread runner;
    /**
     * Must be set with setActivity before updateActivityState, which reads it without a null
     * check.
     */
    private LicenseInfo activity = null;

    public abstract Image loadImage();

    public static final void printLine(String s) {
        System.out.println(s);
    }

    /**
     * The message goes to standard output, while printStackTrace writes the trace to standard
     * error.
     */
    public static final void printError(Exception e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
    }

    protected static final String scormFolder = new String("ScormFiles");
    protected static final String[] scormSchemas = new String[] {
        "ims_xml.xsd", "imscp_rootv1p1p2.xsd", "imsmd_rootv1p2p1.xsd",
        "adlcp_rootv1p2.xsd"
    };

    public final void setSelectedFiles(String[] files) {
        // Only passes the names to the panel controller; nothing is queued for the worker until a
        // start method runs.
        panelController.addFiles(files);
    }

    /**
     * Blocks the caller, polling every 100 ms, until start() has created the worker and it is
     * waiting. There is no timeout, so calling this before start() never returns.
     */
    public void startConversion(Enumeration items) {
        // wait until the runner thread is waiting; the ready flag set below
        // keeps the request even if it is not.
        int n = 0;
        while (runner == null || runner.getState() != Thread.State.WAITING) {
            try {
                Thread.sleep(100);
                n++;
            } catch (InterruptedException e) {
                logger.debug("InterruptedException while waiting for conversion thread to start", e);
            }
        }
        // The lock is needed both to call notify and to keep the worker from reading pendingItems
        // while it is filled.
        synchronized (this) {
            try {
                queueItems(items);
            } catch (Exception e) {
                e.printStackTrace();
                resetFiles();
            } finally {
                mode = 0;
                ready = true;
                notify();
            }
        }
    }

    /**
     * Called from startConversion while the monitor is held; it does not lock on its own.
     */
    protected final void queueItems(Enumeration items) {
        while (items.hasMoreElements()) {
            pendingItems.addLast(items.nextElement());
        }
        // Taken after appending, so it holds any items left from earlier requests as well as the
        // new ones.
        itemsSnapshot = (LinkedList) pendingItems.clone();
        fileSelection = null;
        // The count is the whole queue: three new items added to two left pending reports 5.
        processor.onValueChanged(pendingItems.size());
        processor.onFinish();
        if (window != null) {
            CardPanel view = window.getView();
            if (view != null) {
                view.showNamedComponent("progressPanel");
            }
            JButton button = processor.getButton();
            if (button != null) {
                window.getRootPane().setDefaultButton(button);
            }
        }
        mode = 0;
    }

    protected final void resetFiles() {
        // Used as the recovery step when queuing or an operation fails; it empties the worker's
        // queue as well as the visible file list.
        pendingItems.clear();
        panelController.clearFiles();
        showFileSelectionPanel();
    }

    public final void startFileUpload(Enumeration items, boolean useFileList) {
        uploadMode = useFileList;
        // Set before the lock is taken; the worker reads it only after ready is set inside the
        // synchronized block.
        mode = 1;
        synchronized (this) {
            try {
                while (items.hasMoreElements()) {
                    pendingItems.addLast(items.nextElement());
                }
                // Preparing the sink comes before any UI change, so if it throws, the catch resets
                // the queue and the panel never shows progress.
                getOutputSink().prepareFileUpload();
                window.getRootPane().setDefaultButton(processor.getButton());
                processor.setProgress(2);
                processor.onValueChanged(pendingItems.size());
                processor.onFinish();
                processor.onFile((File) null);
                if (window.getView() != null) {
                    window.getView().showNamedComponent("progressPanel");
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetFiles();
            } finally {
                // Set whether or not preparation failed, so the worker runs the upload branch even
                // on an emptied queue.
                ready = true;
                notify();
            }
        }
    }

    public final void startUsbTransfer(Enumeration items) {
        // Mirrors startFileUpload but uses mode 4 and progress step 7, and it prepares the sink
        // for a USB transfer.
        mode = 4;
        synchronized (this) {
            try {
                while (items.hasMoreElements()) {
                    pendingItems.addLast(items.nextElement());
                }
                prepareUpload();
                window.getRootPane().setDefaultButton(processor.getButton());
                processor.setProgress(7);
                processor.onValueChanged(pendingItems.size());
                processor.onFinish();
                processor.onFile((File) null);
                window.getView().showNamedComponent("progressPanel");
            } catch (Exception e) {
                e.printStackTrace();
                resetFiles();
            } finally {
                ready = true;
                notify();
            }
        }
    }

    private void prepareUpload() {
        getOutputSink().prepareUsbTransfer();
    }

    protected final void clearPendingItems() {
        // run() holds this monitor for the whole of runOperation, so a call from another thread
        // waits until the current operation finishes.
        synchronized (this) {
            pendingItems.clear();
        }
    }

    public final Graphics getCanvasGraphics() {
        return window.getGraphics();
    }

    protected final LinkedList getPendingItems() {
        // Returns the live list the worker consumes, not a copy, so callers share state with the
        // running operation.
        return pendingItems;
    }

    public final String getFileSelectionPanelName() {
        return "fileSelectionPanel";
    }

    protected final String getPrefsFolder() {
        // Always ends in a separator so a license type can be appended directly, e.g.
        // base/Vendor/Product/ plus 3 gives base/Vendor/Product/3.
        return com.melrolin.common.AppDirectories.getBaseFolder() + File.separator + getLicense().getVendorName() + File.separator + getLicense().getProductName() + File.separator;
    }

    public final String getProgressPanelName() {
        return "progressPanel";
    }

    public final String getFileDonePanelName() {
        return "fileDonePanel";
    }

    public final LinkedList getFileSnapshot() {
        // Returns the stored list itself, so changes made by the caller are seen by later callers.
        return itemsSnapshot;
    }

    public final ListController getResultHandler() {
        return resultHandler;
    }

    public final AbstractFileController getPanelController() {
        return panelController;
    }

    public final DialogWindow getWindow() {
        return window;
    }

    public final ActionController getProcessor() {
        return processor;
    }

    @Override
    public String lookup(Object key) {
        // Returns null for a key that is absent; the key is converted with toString, so a null key
        // throws NullPointerException.
        return settings.getProperty(key.toString());
    }

    public final File getConfigFile() {
        return configFile;
    }

    public final Font getDisplayFont() {
        if (cachedFont == null) {
            // Needs the window's Graphics on the first call, so the window must exist before the
            // font is requested.
            cachedFont = com.melrolin.common.ButtonSizes.loadFont(new File(fontDirectory, "MyFont.dat"), window.getGraphics());
        }
        return cachedFont;
    }

    public final CardPanel getViewPanel() {
        return window.getView();
    }

    public final String getFlagCode() {
        return "T";
    }

    public static String lookupString(String key) {
        // Throws MissingResourceException when the key is absent from the bundle.
        return resourceBundle.getString(key);
    }

    public static String lookupLabel(String key) {
        // append the localized colon
        return lookupString(key) + lookupString("CHAR_COLON");
    }

    public final ProblemsDialog getFileSelection() {
        return fileSelection;
    }

    public final void initUserInterface() {
        // Failures are printed and swallowed, so start-up continues with whatever part of the
        // interface was initialized.
        try {
            window.initialize();
            com.melrolin.openxmldoc.shapexmlengine.PresetShapeEngine.initialize();
        } catch (Exception e) {
            System.out.println("Exception occured while setting up the user interface: " + e);
            e.printStackTrace();
        }
    }

    public final void resetController() {
        panelController.reset();
    }

    public final void refreshProcessor() {
        processor.reset();
    }

    // copies an old prefs file into the per-license folder unless one is already there
    private File resolvePrefsFile(File oldPrefs) {
        // The license type number is appended to the folder, e.g. .../Product/ plus 2 gives
        // .../Product/2.
        String folder = getPrefsFolder() +
                getLicense().getLicenseType();
        if (folder == null) {
            return oldPrefs;
        }
        File newPrefs = new File(folder, getLicense().getPrefsName() + ".prefs");
        // The copy happens only when the target is missing, so preferences already saved for this
        // license are never overwritten.
        if (!newPrefs.exists()) {
            newPrefs.getParentFile().mkdirs();
            com.melrolin.util.MiscUtils.copyFileDefault(oldPrefs, newPrefs);
        }
        return newPrefs;
    }

    public final void setPanelController(AbstractFileController c) {
        panelController = c;
    }

    public final void setResultHandler(ListController c) {
        resultHandler = c;
    }

    protected final void setMessage(String message) {
        this.message = message;
    }

    public final void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    public final void setProcessor(ActionController processor) {
        this.processor = processor;
    }

    protected final void setWindow(DialogWindow win) {
        window = win;
    }

    public final void storeLogoSetting() {
        // Stored as the text true or false, which is the exact form isLogoHidden compares against.
        put("logohide", isLogoHidden() ? "true" : "false");
    }

    public final void saveWindowBounds(int x, int y, int width, int height) {
        // Stored as one string joined with bars, e.g. a frame at 10,20 sized 800 by 600 gives
        // 10|20|800|600.
        put("windowbounds", x + "|" + y + "|" + width + "|" + height);
    }

    // a null value removes the key
    @Override
    public void put(Object key, Object value) {
        // Keys and values are both stored through toString, because Properties here holds only
        // strings.
        if (value != null) {
            settings.setProperty(key.toString(), value.toString());
        } else {
            settings.remove(key);
        }
    }

    public static final void applyFont(Container c, Font font) {
        if (ImpResource.isJapanese() != 1) {
            com.melrolin.common.ButtonSizes.applyFont(c, font);
        } else {
            com.melrolin.common.ButtonSizes.applyFont(c, font);
        }
    }

    public void saveWindowState() {
        // store the current window bounds and the logo setting
        JFrame frame = (JFrame) getWindow();
        saveWindowBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
        storeLogoSetting();
    }

    @Override
    public void showMessage(String msg) {
        // Writes every setting to configFile, overwriting it and using msg as the header comment.
        // Errors are printed, not thrown, so callers cannot tell whether the save succeeded.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(configFile);
            settings.store(out, msg);
        } catch (FileNotFoundException e) {
            System.out.println("File not found.");
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not write to file.");
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not close file.");
        }
    }

    public void showFileSelectionPanel() {
        CardPanel view = window.getView();
        if (view != null) {
            view.showNamedComponent(getFileSelectionPanelName());
        }
        // The default button changes only when the controller has an add button, otherwise the
        // previous default stays.
        if (getPanelController().getAddButton() != null) {
            window.getRootPane().setDefaultButton(getPanelController().getAddButton());
        }
        window.setResultsShown(false);
    }

    public final void reinstallMessage() {
        // The product name is placed between the two bundle strings and is also used as the dialog
        // title.
        JOptionPane.showMessageDialog((JFrame) getWindow(),
                com.melrolin.ui.PlayerWindow.lookupString("NEEDS_REINSTALL_MSG1") +
                getLicense().getProductName() +
                "\n" + com.melrolin.ui.PlayerWindow.lookupString("NEEDS_REINSTALL_MSG2"),
                getLicense().getProductName(), JOptionPane.ERROR_MESSAGE);
    }

    public void showFileDone(Vector files) {
        // Each step checks for null, so this can run before the result handler or window has been
        // set up.
        if (resultHandler != null) {
            resultHandler.setItems(files);
        }
        if (window != null) {
            CardPanel view = window.getView();
            if (view != null) {
                view.showNamedComponent(getFileDonePanelName());
            }
        }
    }

    public final void setControlsEnabled(boolean enabled) {
        // Both parts are optional; whichever is unset is skipped.
        if (panelController != null) {
            panelController.setPanelEnabled(enabled);
        }
        if (resultHandler != null) {
            resultHandler.getPanel().setEnabled(enabled);
        }
    }

    public final void showRegistrationDialog() {
        OptionsDialog dialog = new OptionsDialog((JFrame) getWindow());
        dialog.setMessages(this);
        try {
            // A key missing from the settings makes lookup return null, and the equals call below
            // then throws; the catch only prints that failure and no dialog appears.
            String registeredName = lookup((Object) ConversionSettings.getSettingKey(37));
            String organization = lookup((Object) ConversionSettings.getSettingKey(38));
            String activationKey = lookup((Object) ConversionSettings.getSettingKey(39));
            // the stored key is only shown masked
            if (activationKey.equals("")) {
                dialog.setFormValues(registeredName, organization, "");
            } else if (activationKey.length() <= 20) {
                dialog.setFormValues(registeredName, organization, "**** **** **** ****");
            } else {
                dialog.setFormValues(registeredName, organization, "**** **** **** **** **** ****");
            }
            dialog.setVisible(true);
        } catch (Exception e) {
            System.out.println("Exception occured while creating registration dialog: " + e);
        }
    }

    protected final void activateWindow() {
        window.refresh();
    }

    public final void start() {
        // Only the first call creates the thread; later calls do nothing.
        if (runner == null) {
            runner = new Thread(this, "Runner thread");
            runner.start();
        }
    }

    public final void loadPrefs() {
        FileInputStream in = null;
        try {
            in = new FileInputStream(configFile);
            // Loads into the existing settings, so keys in the file replace current values and
            // other keys remain. A missing file leaves the settings unchanged.
            settings.load(in);
        } catch (FileNotFoundException e) {
            System.out.println("File not found.");
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not read from file.");
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not close file.");
        }
    }

    public final void loadPropertiesFromString(String text) throws IOException {
        // A null text is ignored; otherwise its entries are merged into the settings like a file
        // load.
        if (text != null) {
            settings.load(new java.io.StringReader(text));
        }
    }

    @Override
    public void remove(Object key) {
        settings.remove(key);
    }

    @Override
    public final void run() {
        // wait for a request to be notified, then carry it out
        while (runner != null) {
            // The monitor is held while runOperation runs and is released only inside wait, so
            // start calls from other threads block until the current operation ends.
            synchronized (this) {
                try {
                    // A request made while the worker is still inside runOperation() is
                    // remembered in the ready flag and picked up without waiting.
                    while (!ready) {
                        wait();
                    }
                    ready = false;
                    runOperation();
                } catch (InterruptedException e) {
                    printLine("******************Hello. I've been interrupted!*******************");
                    pendingItems.clear();
                    panelController.clearFiles();
                    showFileSelectionPanel();
                } catch (Exception e) {
                    logger.debug("Exception in main run method.", e);
                    // Any other failure resets the queue and the loop goes back to waiting for the
                    // next request.
                    resetFiles();
                }
            }
        }
    }

    public final void runOperation() {
        // The mode is not reset afterwards, so a later notify with ready set repeats the same
        // branch.
        switch (mode) {
            case 0:
                // The first conversion creates the task listener; on later runs a finished task's
                // results are shown first, and the listener is then reset in both cases.
                if (getTaskListener() == null) {
                    initProcessor();
                } else if ((getTaskListener()).isFinished()) {
                    showFileDone((getTaskListener()).getResults());
                }
                (getTaskListener()).reset();
                break;
            case 1:
                logger.debug("Operation set to: FILE_UPLOAD");
                try {
                    // Exceptions from the upload are only logged, and the done panel is shown
                    // whether or not the upload succeeded.
                    uploadTask.setFileListEnabled(true);
                    uploadTask.handleEntries(pendingItems, processor);
                } catch (Exception e) {
                    logger.debug("Exception in FILE_UPLOAD.", e);
                }
                if (getViewPanel() != null) {
                    getViewPanel().showNamedComponent("fileDonePanel");
                }
                break;
            case 2:
                logger.debug("Operation set to: COD2IMV + EMAIL");
                getViewPanel().showNamedComponent("fileDonePanel");
                break;
            case 4:
                logger.debug("Operation set to: USB TRANSFER");
                try {
                    // As with uploads, failures are printed and the done panel is shown
                    // regardless.
                    usbTransfer.setEnabled(true);
                    usbTransfer.transferFiles(pendingItems, processor);
                } catch (Exception e) {
                    System.out.println("Exception in USB_TRANSFER: " + e);
                    e.printStackTrace();
                }
                getViewPanel().showNamedComponent("fileDonePanel");
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    public final boolean isLogoHidden() {
        // Only the exact text true counts, so a missing key means the logo is shown.
        return "true".equals(lookup((Object) "logohide"));
    }

    public final void updateLogoVisibility() {
        JLabel label = window.getStatusLabel();
        if (isLogoHidden()) {
            label.setVisible(false);
        } else {
            label.setVisible(true);
        }
        // Packing afterwards resizes the window to fit with or without the label.
        window.pack();
    }

    public final void beginFileProcessing() {
        processor.onSelect(10);
    }

    public final void endFileProcessing() {
        processor.onSelect(1);
    }

    public final void setFileSelection(ProblemsDialog chooser) {
        fileSelection = chooser;
    }

    public final File getPrefsFile() {
        File result = null;
        File ps = null;
        // The folder ends in a separator, so appending the type gives e.g. .../Product/3/ followed
        // by the prefs name and .prefs.
        String folder = getPrefsFolder();
        if (folder != null) {
            // the license type names the folder inside the preferences directory
            int type = getLicense().getLicenseType();
            folder += type;
            ps = new File(folder);
            result = new File(ps, getLicense().getPrefsName() + ".prefs");
            // make sure all the folders exist
            ps.mkdirs();
        } else {
            // The legacy name combines the prefs name and the user name inside java.home.
            ps = new File(System.getProperty("java.home"), getLicense().getPrefsName() + "-" + System.getProperty("user.name") + ".prefs");
            // carry the old per-user prefs file over, then drop it
            result = resolvePrefsFile(ps);
            ps.delete();
        }
        return result;
    }

    public final void setFontDirectory(File value) {
        fontDirectory = value;
    }

    private static void loadClassNames() {
        classNames = new Properties();
        // The resource is read from the class path root; read errors are printed, leaving
        // classNames empty so every lookup yields an empty list.
        java.io.InputStream in = PlayerWindow.class.getResourceAsStream("/ImPlayerClassList.properties");
        try {
            classNames.load(in);
        } catch (FileNotFoundException e) {
            System.out.println("File not found.");
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not read from file.");
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            System.out.println("I/O trouble encountered; could not close file.");
        }
    }

    // entries starting with "&" name other lists and are expanded recursively
    private static Vector expandClassNames(String key) {
        if (classNames == null) {
            loadClassNames();
        }
        Properties props = classNames;
        String result = classNames.getProperty(key);
        Vector list = new Vector();
        if (result != null) {
            StringTokenizer tokens = new StringTokenizer(result, "|");

            while (tokens.hasMoreTokens()) {
                String item = tokens.nextToken();
                if (item.startsWith("&")) {
                    list.addAll(expandClassNames(item));
                } else {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public static final String[] getClassNames(String listName) {
        // force the list, whatever it is, to start out with the
        // special character used to identify list entries.
        if (!listName.startsWith("&")) {
            listName = "&" + listName;
        }
        // So getClassNames("fonts") and getClassNames("&fonts") return the same array.
        return com.melrolin.util.MiscUtils.toStringArray((Collection) expandClassNames(listName));
    }

    public final InputStream getResourceStream(String name) {
        InputStream stream = null;
        // Returns null when the resource is not found or the cached jar does not exist.
        if (useSystemClassLoader) {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            stream = loader.getResourceAsStream(name);
        } else {
            File file = getPlayerClassesJar();
            if (file.exists()) {
                JarFile jar = null;
                try {
                    // The jar stays open because closing a JarFile also closes the stream obtained
                    // from it.
                    jar = new JarFile(file);
                    JarEntry entry = jar.getJarEntry(name);
                    if (entry != null) {
                        stream = jar.getInputStream(entry);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stream;
    }

    // writes the named files into the given output stream as a jar
    public final void writeFilesTo(String[] files, OutputStream out) throws IOException {
        // When the cached jar is missing, nothing is written and no exception is raised.
        if (useSystemClassLoader) {
            com.melrolin.util.JarUtil.writeResources(files, out);
        } else {
            File file = getPlayerClassesJar();
            if (file.exists()) {
                com.melrolin.util.JarUtil.copyJarEntries(file, files, out);
            }
        }
    }

    protected final File getPlayerClassesJar() {
        // The jar sits in a license-specific cache folder and its name carries the jar version,
        // e.g. version 5 gives PlayerClasses5.jar.
        File cacheDir = new File(com.melrolin.common.ButtonSizes.getCacheDirectory().getPath(),
                getLicense().getCacheFolderName());
        return new File(cacheDir, "PlayerClasses" + getLicense().getJarVersion() + ".jar");
    }

    public final UploadTask getUploadTask() {
        return uploadTask;
    }

    public final void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    /**
     * Puts the application's menu bar on a frame of its own (and takes it off again) on macOS,
     * where the menu bar belongs to the active frame.
     */
    public final FrameHandler getMacAdapter() {
        // Created once and reused on every later call.
        if (macAdapter == null) {
            macAdapter = new com.melrolin.poja.ui.MenuBarFactory(getWindow());
        }
        return macAdapter;
    }

    public final void resetUpload() {
        // Needs the upload task to be set; clearing goes through the monitor, so it waits for a
        // running operation to finish.
        getUploadTask().setFileListEnabled(false);
        clearPendingItems();
    }

    public final void setUsbTransfer(UsbTransferListener t) {
        usbTransfer = t;
    }

    public final LicenseInfo getActivity() {
        return activity;
    }

    protected final void setActivity(LicenseInfo activity) {
        this.activity = activity;
    }

    public final void updateActivityState() {
        LicenseInfo info = getActivity();
        AbstractFileController controller = getPanelController();
        if (controller != null) {
            // User type 666568 never marks the controller dirty; any other type is dirty unless
            // the license is permanent.
            controller.setDirty(info.getUserType() == 666568 ? false : !info.isPermanent());
            controller.updateStatus(info);
        }
    }

    public final void initProcessor() {
        // Each call replaces the task listener with a new task, so any previous task's state is
        // dropped.
        setTaskListener(new TranslationTask(this));
    }

    protected static final boolean isRegistrationPlaceholder(String value) {
        // Matches exactly the two masks the registration dialog fills in; a null value throws
        // NullPointerException.
        return (value.equals("**** **** **** ****") ||
                value.equals("**** **** **** **** **** ****"));
    }
}
