package com.melrolin.ui;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.melrolin.util.GeneralUtils;

/**
 * Base of the v4 FTP uploader (poja.FileUploader; the controller keeps it as its uploader): the
 * account the HyperlinksPanel account dialog connects with, the remote folders, and the upload
 * of the result files through its transport (UploadTransport). The files must go below
 * &lt;vendor&gt;/&lt;version&gt;/ of the account's folder. (003's form of it is ui.UploadTask.)
 */
public abstract class AccountListener {
    private final ConversionController controller;
    private UploadTransport transport = null;
    private boolean active = false;
    private boolean filesChecked = false;
    private boolean controlsEnabled = true;
    private boolean settingsEnabled = true;
    private String vendorId = "";
    private String versionCode = "";
    private String user = "";
    private String password = "";
    private String host = "";
    private String port = "";
    private boolean activeMode = false;
    private boolean ensureApplet = false;
    private RemotePanel view = null;
    /** The entries of the remote current folder, as the view lists them. */
    private final javax.swing.DefaultListModel remoteEntries = new javax.swing.DefaultListModel();

    /** The folder the account opens at (the directory of the account dialog). */
    protected String remoteBase = "";
    /** The remote current folder. */
    protected String remoteDir = null;
    /** The remote folder the account logs in at: remote folders are kept relative to it, as the account's folder is given. */
    private String loginDir = "";
    /** &lt;vendor&gt;/&lt;version&gt;: the files must be stored below it. */
    protected String remoteRoot = "";
    /** The web address the account's folder is served under (the site of the account dialog). */
    protected String serverUrl = "";

    public AccountListener(ConversionController controller) {
        this.controller = controller;
        // The instance registers itself as the controller's uploader as soon as it is constructed.
        controller.setUploader(this);
    }

    public abstract void uploadFiles(Enumeration files, boolean includeHtml, boolean messageBox);

    public abstract void uploadQueue(LinkedList files, PanelPage uiManager);

    public final ConversionController getConversionController() {
        return controller;
    }

    public final UploadTransport getTransport() {
        // The transport is made on first use; isConnected never makes one.
        if (transport == null) {
            transport = new UploadTransport(controller);
        }
        return transport;
    }

    protected final void setVendorId(String vendorId) {
        this.vendorId = vendorId;
        // The root is rebuilt from both parts, so the setters can be called in either order. With
        // only the vendor "v" set, the root is "v/".
        remoteRoot = vendorId + "/" + versionCode;
    }

    protected final void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        remoteRoot = vendorId + "/" + versionCode;
    }

    /** The view the uploader's state is shown in (the first tab of the results). */
    public final void upload(RemotePanel view) {
        this.view = view;
        view.setDataSource(this);
    }

    public final RemotePanel getView() {
        return view;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /** The upload view can be used: not in the Mobile edition (SlideSelectionListener). */
    public final boolean isAvailable() {
        return settingsEnabled;
    }

    public final void setSettingsEnabled(boolean enabled) {
        settingsEnabled = enabled;
    }

    public final void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }

    public final boolean isConnected() {
        return transport != null && transport.isConnected();
    }

    public final boolean isBusy() {
        // Busy and active are the same flag.
        return active;
    }

    /** Connected, and in a folder to upload to. */
    public final boolean isReady() {
        return isConnected() && remoteDir != null;
    }

    /** The current folder, relative to the account's folder. */
    public final String getRemoteLocation() {
        String dir = trim(remoteDir == null ? "" : remoteDir);
        String base = trim(remoteBase);
        // The base is matched as a plain string prefix. For example, a base of "/www/" and a
        // folder of "www/site/" trim to "www" and "www/site", which gives "site".
        if (base.length() > 0 && dir.startsWith(base)) {
            dir = trim(dir.substring(base.length()));
        }
        return dir;
    }

    /** The current folder as a path of the web address: "/" + the location + "/". */
    public final String getRemotePath() {
        String loc = getRemoteLocation();
        // An empty location gives "/", and "site" gives "/site/".
        return "/" + loc + (loc.length() > 0 ? "/" : "");
    }

    private String relativeDir(String dir) {
        String d = trim(dir == null ? "" : dir);
        // Folders are kept relative to the login folder. With no login folder recorded, the path
        // is only trimmed.
        return loginDir.length() > 0 && d.startsWith(loginDir) ? trim(d.substring(loginDir.length())) : d;
    }

    private static String trim(String path) {
        // Backslashes become slashes, then leading and trailing slashes go, so "\a\b\" gives
        // "a/b".
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    public final void showNotReady() {
        JOptionPane.showMessageDialog((JFrame) controller.getWindow(), ConversionController.getMessage("STR_143"),
                controller.getProductName(), JOptionPane.ERROR_MESSAGE);
    }

    /** The account dialog saved its changes: the account is kept in the settings. */
    public final void applyChanges() {
        controller.saveWindowState();
    }

    /** Connects with the account of the account dialog. */
    public final void connect(String server, String port, String user, String password, String directory,
            String site, boolean activeMode, boolean ensureApplet) {
        this.host = server;
        this.port = port;
        this.user = user;
        this.password = password;
        // A null folder or site becomes "", so later length checks and concatenations never meet
        // null.
        this.remoteBase = directory == null ? "" : directory;
        this.serverUrl = site == null ? "" : site;
        this.activeMode = activeMode;
        this.ensureApplet = ensureApplet;
        login();
    }

    /**
     * Connect... of the upload view: the account dialog (HyperlinksPanel), whose Connect button
     * connects with the account entered (003's form: UploadTask.showConnectDialog).
     */
    public final void connect() {
        JFrame frame = (JFrame) controller.getWindow();
        HyperlinksPanel dialog = new HyperlinksPanel(controller, this,
                new java.awt.Point(frame.getX() + frame.getWidth() / 2, frame.getY() + frame.getHeight() / 2),
                host, port, user, password, remoteBase, activeMode);
        dialog.layoutComponents();
        dialog.setVisible(true);
    }

    /** Connects with the account last given; the outcome goes to the controller as event 11. */
    private void login() {
        UploadTransport t = getTransport();
        // Passive mode is used unless the account asks for active mode.
        t.setPassiveServer(!activeMode);
        int code = t.connectLogin(host, port, user, password);
        // 230 is the FTP reply for a completed login; the transfer type is set only then.
        if (code == 230) {
            t.setType("BINARY"); // the files go up byte for byte (FTP's default type is ASCII), as 003's FTPService sets it
        }
        // An empty login folder when not connected leaves relativeDir with nothing to strip.
        loginDir = t.isConnected() ? trim(String.valueOf(t.getRemoteDir())) : "";
        java.util.Vector items = new java.util.Vector(2);
        items.add(user);
        items.add(password);
        // Event 11 carries the user and password in its items. It reports success on a 230 reply
        // or on a live connection.
        controller.handleEvent(new ListEvent(this, 11,
                code == 230 || t.isConnected() ? "Connection established" : "Connection not established", items));
    }

    public final void disconnect() {
        if (transport != null) {
            transport.disconnect();
        }
        // Clearing the folder makes isReady false until a folder is picked again.
        remoteDir = null;
        updateStatus();
    }

    /** A file about to be converted has not been uploaded yet. */
    public final void prepare(ProjectFile file) {
        file.setSourceInfo(false, ProjectFile.DEFAULT_LABEL_KEY, "", false);
    }

    public final void setCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * After connecting: opens the account's folder (when the server has one) as the current
     * folder; the player jars named are placed there when the account asks for it.
     */
    public final void pickUploadFolder(boolean hasWebFolder, String[] playerJars) {
        UploadTransport t = getTransport();
        // The account's folder is entered only when the server has a web folder and a folder was
        // given. The current folder is read back either way.
        if (hasWebFolder && remoteBase.length() > 0) {
            t.changeDirList(remoteBase, true);
        }
        remoteDir = relativeDir(t.getRemoteDir());
        if (ensureApplet) {
            for (int i = 0; i < playerJars.length; i++) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                try {
                    controller.writeFiles(ConversionController.getClassNameArray(playerJars[i]), out);
                    t.upload(out.toByteArray(), playerJars[i]);
                } catch (java.io.IOException e) {
                    // A jar that fails to upload clears filesChecked, and the remaining jars are
                    // still tried.
                    filesChecked = false;
                }
            }
        }
        updateStatus();
    }

    public final void connectionFailed() {
        remoteDir = null;
        JOptionPane.showMessageDialog((JFrame) controller.getWindow(), ConversionController.getMessage("STR_143"),
                controller.getProductName(), JOptionPane.ERROR_MESSAGE);
        updateStatus();
    }

    /** The remote folder or the connection changed: the current folder is read again. */
    public final void updateStatus() {
        if (isConnected()) {
            // The folder is read again only while connected. Otherwise it keeps its last value,
            // which disconnect and connectionFailed clear first.
            remoteDir = relativeDir(getTransport().getRemoteDir());
        }
        // the folder is listed here, on the thread that uses the connection (an upload reports
        // from its worker, which goes on with the next put: no two threads talk to the server at
        // once); the view's list is changed on the event thread
        final java.util.Vector entries = isConnected() ? com.melrolin.common.FileEntry.wrapEntries(
                getTransport().getRemoteFileList(), getRemoteLocation().length() > 0) : new java.util.Vector();
        // The list model is only changed on the event thread; this call may come from an upload
        // worker.
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            showRemoteFolder(entries);
        } else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showRemoteFolder(entries);
                }
            });
        }
        FileListController results = controller.getResultPanel();
        if (results != null) {
            results.refresh();
        }
    }

    /**
     * Shows the remote current folder in the view: its entries (with a parent entry below the
     * account's folder, as listed by updateStatus), its path and the controls.
     */
    private void showRemoteFolder(java.util.Vector entries) {
        remoteEntries.clear();
        for (int i = 0; i < entries.size(); i++) {
            com.melrolin.common.FileEntry fe = (com.melrolin.common.FileEntry) entries.get(i);
            String name = fe.getInfo().getName().trim();
            // Blank, "." and ".." names from the server are left out of the view.
            if (name.length() > 0 && !name.equals(".") && !name.equals("..")) {
                remoteEntries.addElement(fe);
            }
        }
        if (view != null) {
            view.setListModel(remoteEntries);
            // Path and status are set only while connected, but the controls are always updated.
            if (isConnected()) {
                view.setPath(getRemotePath());
                view.setStatus(ConversionController.getMessage("STR_162") + " " + host);
            }
            view.updateControls();
        }
    }

    private com.melrolin.common.FileEntry entryAt(int row) {
        // Rows outside the list give null, which the callers treat as nothing to do.
        return row >= 0 && row < remoteEntries.size() ? (com.melrolin.common.FileEntry) remoteEntries.get(row) : null;
    }

    /** Open: goes up for the parent entry, into a folder, or shows the web address of a file. */
    public final void openEntry(int row) {
        com.melrolin.common.FileEntry entry = entryAt(row);
        if (entry == null || !isConnected()) {
            return;
        }
        if (entry.isParentEntry()) {
            getTransport().changeDir("..", true);
        } else if (!entry.getInfo().isFile()) {
            getTransport().changeDir(entry.getInfo().getName(), true);
        } else {
            // For example, a site of "S", a location of "site" and a file of "a.html" show
            // "S/site/a.html".
            JOptionPane.showMessageDialog((JFrame) controller.getWindow(), serverUrl + getRemotePath() + entry.getInfo().getName(),
                    controller.getProductName(), JOptionPane.INFORMATION_MESSAGE);
        }
        updateStatus();
    }

    /** New Folder: asks for the name and makes the folder in the remote current folder. */
    public final void createFolder() {
        if (!isConnected()) {
            showNotReady();
            return;
        }
        String name = JOptionPane.showInputDialog((JFrame) controller.getWindow(), ConversionController.getMessage("STR_184"));
        // On cancel (null) or a blank name nothing is made, but the folder is still listed again.
        if (name != null && name.trim().length() > 0) {
            getTransport().makeDir(name.trim(), true);
        }
        updateStatus();
    }

    /** Delete: deletes the file, or after asking, the (empty) folder of the row. */
    public final void deleteEntry(int row) {
        com.melrolin.common.FileEntry entry = entryAt(row);
        // The parent entry is never deleted.
        if (entry == null || entry.isParentEntry() || !isConnected()) {
            return;
        }
        String name = entry.getInfo().getName();
        if (entry.getInfo().isFile()) {
            // Files are deleted without asking; folders only after the user confirms.
            getTransport().deleteFile(name, true);
        } else if (JOptionPane.showConfirmDialog((JFrame) controller.getWindow(),
                ConversionController.getMessage("CONFIRM_REM_FOLDER_DELETE_MSG_1") + " '" + name + "' "
                        + ConversionController.getMessage("CONFIRM_REM_FOLDER_DELETE_MSG_2"),
                ConversionController.getMessage("CONFIRM_REM_FOLDER_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
            getTransport().removeDir(name, true);
        }
        updateStatus();
    }

    /** Put File: uploads the selected result (with its HTML page when Include HTML is on). */
    public final void putFile() {
        ProjectFile item = controller.getResultPanel().getSelectedItem();
        if (item != null) {
            java.util.Vector v = new java.util.Vector(1);
            v.add(item);
            // Include HTML follows the view's state; with no view it is off.
            uploadFiles(v.elements(), view != null && view.isStateSelected(), true);
        }
    }

    /** Put All Files: uploads every result. */
    public final void putAllFiles() {
        uploadFiles(controller.getResultPanel().getElements(), view != null && view.isStateSelected(), true);
    }

    /** Put Other...: uploads a file the user picks. */
    public final void putOther() {
        String path = FileChooserDialog.chooseFile(ConversionController.getMessage("STR_101"), (JFrame) controller.getWindow(), null);
        if (path != null) {
            ProjectFile item = new ProjectFile(path);
            // The picked file is uploaded under its own folder and name.
            item.setOutputNames(item.getParent(), item.getName());
            java.util.Vector v = new java.util.Vector(1);
            v.add(item);
            // A picked file goes up without its HTML page and without a message box.
            uploadFiles(v.elements(), false, false);
        }
    }

    public final void setFilesChecked(boolean checked) {
        filesChecked = checked;
    }

    /**
     * An uploaded result whose upload asked for its HTML page (Include HTML): the page, as served
     * from the server address, goes up beside it under the result's page name. (003's form:
     * UploadTask.uploadFile.)
     */
    protected final void handleHidden(ProjectFile file) {
        // The page is named by replacing the extension of the result's base name with ".html".
        getTransport().upload(file.getPreviewPanel().renderInline(file), GeneralUtils.replaceExtension(file.getImpBase(), ".html"));
    }

    /**
     * The upload asked for by uploadFiles is done: the file's e-mail text (the E-mail tab) is its
     * page at the server address with the link to it; a file that is no presentation gets none.
     * (003's form: UploadTask.normalizeName.)
     */
    protected final void recordUpload(ProjectFile file) {
        // A file with no base type gets an empty e-mail text.
        file.setAviName(file.getBaseType() == null ? "" : new String(file.getPreviewPanel().renderForDeletion(file)));
    }
}
