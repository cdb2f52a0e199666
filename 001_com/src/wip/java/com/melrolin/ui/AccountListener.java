package com.melrolin.ui;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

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
    private String vendorId = "";
    private String versionCode = "";
    private String user = "";
    private String password = "";
    private String host = "";
    private String port = "";
    private boolean activeMode = false;
    private boolean ensureApplet = false;
    private RemotePanel view = null;

    /** The folder the account opens at (the directory of the account dialog). */
    protected String remoteBase = "";
    /** The remote current folder. */
    protected String remoteDir = null;
    /** &lt;vendor&gt;/&lt;version&gt;: the files must be stored below it. */
    protected String remoteRoot = "";
    /** The web address the account's folder is served under (the site of the account dialog). */
    protected String serverUrl = "";

    public AccountListener(ConversionController controller) {
        this.controller = controller;
        controller.setUploader(this);
    }

    public abstract void uploadFiles(Enumeration files, boolean overwrite, boolean messageBox);

    public abstract void uploadQueue(LinkedList files, PanelPage uiManager);

    public final ConversionController getConversionController() {
        return controller;
    }

    public final UploadTransport getTransport() {
        if (transport == null) {
            transport = new UploadTransport(controller);
        }
        return transport;
    }

    protected final void setVendorId(String vendorId) {
        this.vendorId = vendorId;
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

    public final boolean isAvailable() {
        return controlsEnabled;
    }

    public final void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }

    public final boolean isConnected() {
        return transport != null && transport.isConnected();
    }

    public final boolean isBusy() {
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
        if (base.length() > 0 && dir.startsWith(base)) {
            dir = trim(dir.substring(base.length()));
        }
        return dir;
    }

    /** The current folder as a path of the web address: "/" + the location + "/". */
    public final String getRemotePath() {
        String loc = getRemoteLocation();
        return "/" + loc + (loc.length() > 0 ? "/" : "");
    }

    private static String trim(String path) {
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
        this.remoteBase = directory == null ? "" : directory;
        this.serverUrl = site == null ? "" : site;
        this.activeMode = activeMode;
        this.ensureApplet = ensureApplet;
        connect();
    }

    /** Connects with the account last given; the outcome goes to the controller as event 11. */
    public final void connect() {
        UploadTransport t = getTransport();
        t.setPassiveServer(!activeMode);
        int code = t.connectLogin(host, port, user, password);
        java.util.Vector items = new java.util.Vector(2);
        items.add(user);
        items.add(password);
        controller.handleEvent(new ListEvent(this, 11,
                code == 230 || t.isConnected() ? "Connection established" : "Connection not established", items));
    }

    public final void disconnect() {
        if (transport != null) {
            transport.disconnect();
        }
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
        if (hasWebFolder && remoteBase.length() > 0) {
            t.changeDirList(remoteBase, true);
        }
        remoteDir = t.getRemoteDir();
        if (ensureApplet) {
            for (int i = 0; i < playerJars.length; i++) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                try {
                    controller.writeFiles(ConversionController.getClassNameArray(playerJars[i]), out);
                    t.upload(out.toByteArray(), playerJars[i]);
                } catch (java.io.IOException e) {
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
            remoteDir = getTransport().getRemoteDir();
        }
        FileListController results = controller.getResultPanel();
        if (results != null) {
            results.refresh();
        }
    }

    public final void setFilesChecked(boolean checked) {
        filesChecked = checked;
    }

    public final boolean isFilesChecked() {
        return filesChecked;
    }

    /** An uploaded file that was to replace the remote one: its upload is finished. */
    protected final void handleHidden(ProjectFile file) {
        file.setSourceInfo(false, file.getSourceLabel(), file.getSourceNote(), true);
    }

    /** The upload asked for by uploadFiles is done: the file is no longer marked for it. */
    protected final void recordUpload(ProjectFile file) {
        file.setSourceInfo(false, file.getSourceLabel(), file.getSourceNote(), file.isSourceHidden());
    }
}
