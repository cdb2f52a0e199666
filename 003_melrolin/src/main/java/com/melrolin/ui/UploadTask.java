package com.melrolin.ui;

import java.awt.FileDialog;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.melrolin.common.FileEntry;
import com.melrolin.common.BrowserLauncher;
import com.melrolin.util.MiscUtils;

/**
 * Base class for uploading to an FTP server; it receives status and remote listing events and
 * drives the list panel.
 */
public abstract class UploadTask 
 implements  com.ibm.network.ftp.event.S, com.ibm.network.ftp.event.F {
    /**
     * the panel that displays upload status
     */
    protected ListPanel listPanel = null;
    /**
     * the model for holding data in the list
     */
    protected DefaultListModel listModel = null;
    /**
     * the open/save dialog
     */
    private FileDialog fileDialog = null;
    /**
     * The label for the server
     */
    protected String serverLabel = "";
    /**
     * the account connect dialog
     */
    private AccountDialog accountDialog = null;
    /**
     * the URL host
     */
    protected String host = "";
    /**
     * the user name
     */
    protected String user = "";
    /**
     * the path prefix as entered by user (/afolder/anotherfolder)
     */
    protected String connectPrefix = "";
    /**
     * the main window
     */
    private PlayerWindow playerWindow = null;
    /**
     * the root of the tree as returned from the server (complete path)
     */
    protected String remoteRoot = "";
    /**
     * the path (from remoteRoot) to the currently-displayed folder
     */
    protected String currentFolder = "";
    /**
     * the delete mark for remote files and folders
     */
    protected String deleteFileRemote, deleteFolderRemote;
    /**
     * the ftp service
     */
    private FTPService ftpService = null;
    /**
     * Will parse locally, upload remotely if true
     */
    private boolean ensureFilesOnServer = false;
    /**
     * Will connect and upload, then disconnect if true
     */
    private boolean disconnectAfter = false;
    /**
     * For determinging the connectPrefix
     */
    private boolean firstListing = true;
    /**
     * are we loaded or busy?
     */
    private boolean loaded = true;
    private boolean atRoot = false;
    private boolean fileListEnabled = true;


    /**
     * Creates a new instance of UploadTask
     */
    public UploadTask(PlayerWindow window) {
        playerWindow = window;
        // Registers itself with the window before the list model and file dialog are built.
        playerWindow.setUploadTask(this);
        listModel = new DefaultListModel();
        fileDialog =
            new FileDialog(
                (JFrame) playerWindow.getWindow(),
                "Open",
                FileDialog.LOAD);
    }
    
    public abstract void handleEntries(LinkedList childlist, ActionController postController);
    /**
     * A singleton factory
     *
     * @return FTPService
     */
    protected final FTPService getFtp() {
        // The service is created on first use; listPanel must already be set by then, since it is
        // registered as a listener here.
        if (ftpService == null) {
            ftpService = new FTPService(playerWindow);
            ftpService.addFilteredStatusListener(this);
            ftpService.addFilteredStatusListener(listPanel);
            ftpService.addRemoteFileListListener(this);
        }
        return ftpService;

    }

    /**
     * will upload the html export of the given conversion to the
     * current directory on the server
     *
     */
    protected final void uploadFile(ConversionSettings cs) {
        // Does nothing unless the settings have a file; the HTML name is the temp folder with its
        // suffix changed to .html.
        if (cs != null && cs.asFile() != null) {
            String htmlFileName = MiscUtils.changeFileSuffix(cs.getTempFolder(), ".html");
            byte[] bdata = cs.getReport().export(cs);
            getFtp().upload(bdata, htmlFileName);
        }
    }
    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isAtRoot() {
        return atRoot;
    }

    protected final void setDeleteFileRemote(String deleteFileRemote) {
        this.deleteFileRemote = deleteFileRemote;
    }

    protected final void setDeleteFolderRemote(String deleteFolderRemote) {
        this.deleteFolderRemote = deleteFolderRemote;
    }
    /**
     * Will return the folder stack of the ftp service as a path.
     */
    protected final String getCurrentPath() {
        return getFtp().getFolderStackAsPath();
    }

	protected final String getBrowsedPath() {
		return getFtp().getBrowsedFolderStack();
	}

    /**
     * paste the selected file into the list
     */
    public final void pasteFile() {
        ConversionSettings cs = playerWindow.getResultHandler().getSelectedItem();
        if (cs != null) {
            Vector v = new Vector(1);
            v.add(cs);
            // Adds the single selected file at the head of the list, using the panel's
            // include-HTML setting.
            showEntries(v.elements(), listPanel.isIncludeHtml(), true);
        }
    }
    /**
     * paste the selected files into the list
     */
    public final void pasteFiles() {
        Enumeration en = playerWindow.getResultHandler().getItems();
        if (en != null) {
            showEntries(en, listPanel.isIncludeHtml(), true);
        }
    }

    /**
     * Populate or repopulate the list of files displayed in the Upload Panel
     *
     * @param en - the Files to display
     * @param includeHtml - true to include the report in the request
     * @param tothead - true to add to the front, false to the end
     */
    public abstract void showEntries(Enumeration en, boolean includeHtml, boolean tothead);

    /**
     * A status text of exactly "." signals that file processing should begin; null is ignored.
     */
    public void I(com.ibm.network.ftp.event.J st) {
        String status = st.I();
        if (status != null && status.equals(".")) {
            playerWindow.beginFileProcessing();
        }
    }

    /**
     * Connect to ftp server
     */
    public final void connect(
        String server,
        String port,
        String username,
        String p,
        String currentFolder,
        String host,
        boolean passive,
        boolean betweenTasks) {

        // Resets the user, prefix and first-listing state so the next listing sets connectPrefix
        // again.
        user = "";
        this.connectPrefix = "";
        firstListing = true;
        // Label is server, or server:port when a port is given, for example "ftp.example:21".
        serverLabel = server + (port.length() > 0 ? ":" + port : "");
        listPanel.setFooter(PlayerWindow.lookupString("STR_157") + " " + serverLabel);
        // Marks the task busy until the connection finishes.
        setElements(false);
        listPanel.refresh();
        this.remoteRoot = currentFolder;
        this.host = host;
        this.disconnectAfter = betweenTasks;
        // Null for an empty folder; the two extra slots in tmp are filled but not passed on.
        String[] initialPath = splitPath(currentFolder);
        if (initialPath != null) {
            String[] tmp = new String[initialPath.length + 2];
            System.arraycopy(initialPath, 0, tmp, 0, initialPath.length);
        }
        //connect and list the initial folder
        getFtp().connect(server, port, username, p, passive, initialPath);
    }

    /**
     * Splits a path by the '/' character
     * @param path
     * @return the parts of the path, or null for an empty path
     */
    public final String[] splitPath(String path) {
        String[] taken = null;
        if (path != null && !"".equals(path)) {
            // Backslashes count as separators too.
            path = path.replace('\\', '/');
            //may have a path and filename...
            int start = 0;
            int p0;
            Vector v = new Vector();
            while ((p0 = path.indexOf("/", start)) > -1) {
                v.add(path.substring(start, p0));
                start = p0 + 1;
            }
            v.add(path.substring(start));
            taken = new String[v.size()];
            for (int i=0; i < taken.length; i++)
            	taken[i] = (String) v.elementAt(i);
        }
        return taken;
    }
    /**
     * Sets the prefix up to the home folder, ending with a slash
     *
     * @param s
     * @param currentPath
     */
    public final void setConnectPrefix(String s, String currentPath) {
        // Null or empty gives ""; otherwise a single trailing slash is ensured, so "/home" becomes
        // "/home/".
        connectPrefix = (s==null)||(s.length()<=0)?"":s+(s.endsWith("/")?"":"/");
    }

    public final void finishConnect(boolean connected, String[] initialPath){
        // In disconnect-after mode a successful connect goes straight to ensuring the files on the
        // server; otherwise the list is marked idle.
        if (disconnectAfter && connected) {
            getFtp().ensureFilesOnServer(initialPath);
        } else if (connected) {
            onConnected(true);
        } else {
            updateStatus(false);
            markIdle();
        }
    }
    /**
     * Open either the file at row nRow, or if a folder, enter that folder
     * @param nRow
     */
    public final void openEntry(int nRow) {
        if (isConnected()) {
            // The row must be in range for the list model, or getElementAt throws.
            FileEntry entry = (FileEntry) listModel.getElementAt(nRow);
            if (entry != null) {
                if (entry.isParentEntry()) {
                    //go up one directory on ftp server
                    getFtp().upFolderRemote();
                } else if (!entry.getInfo().isFile()) {
                    //go down to another directory on ftp server
                    getFtp().openFolderRemote(entry.getInfo().getName());
                } else {
                    openRemoteFile(entry.getInfo().getName());
                }
            }

        } else {
            warnNotConnected();
        }
    }

    /**
     * will open an html file in the viewer, or show the location of any other file
     *
     */
    private final void openRemoteFile(String fileName) {
        String path = getFtp().getBrowsedFolderStack();
        // The URL is built from the host plus the browsed folder stack.
        String urlBase = "http://" + MiscUtils.withTrailingSlash(host) + path;
        // HTML files open in the built-in viewer; any other file only has its URL shown.
        if (fileName.toLowerCase().endsWith(".html")) {
            BrowserLauncher.openLocation(
                (JFrame) playerWindow.getWindow(),
                MiscUtils.normalizeUrl(urlBase),
                MiscUtils.normalizeUrl(fileName));
        } else {
            LocationDialog.showLocation(
                (JFrame) playerWindow.getWindow(),
                urlBase + "/" + fileName);
        }
    }

    /**
     * delete the file or folder at the row
     *
     * @param nRow
     */
    public final void deleteEntry(int nRow) {
        if (isConnected()) {
            FileEntry entry = (FileEntry) listModel.elementAt(nRow);
            // Directory entries are the parent link and are never deleted.
            if (entry != null && !entry.isParentEntry()) {
                // Marked busy before any request; the Cancel branch of the confirm dialog resets
                // this through markIdle.
                setElements(false);
                listPanel.refresh();
                if (entry.getInfo().isFile()) {
                    //delete a file on ftp server
                    getFtp().deleteFileRemote(entry.getInfo().getName());
                } else {
                    //need to make sure server wants to delete folder and contents
                    if (confirmFolderDelete(nRow)) {
                        //delete a folder on ftp server
                        getFtp().deleteFolderRemote(entry.getInfo().getName());                        
                    } else {
                        //leave alone
                        markIdle();
                    }
                }
            }
        } else {
            warnNotConnected();
        }
    }
    /**
     * asks the user to confirm deleting the folder at row nRow and all its contents
     *
     * @param nRow
     */
    private boolean confirmFolderDelete(int nRow) {
        FileEntry fe = (FileEntry) listModel.elementAt(nRow);
        String folderName = fe.getInfo().getName();
        return JOptionPane.showConfirmDialog(
            (JFrame) playerWindow.getWindow(),
            PlayerWindow.lookupString("CONFIRM_REM_FOLDER_DELETE_MSG_1")
                + " '"
                + folderName
                + "' "
                + PlayerWindow.lookupString("CONFIRM_REM_FOLDER_DELETE_MSG_2"),
            PlayerWindow.lookupString("CONFIRM_REM_FOLDER_DELETE_TITLE"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE)
            == JOptionPane.YES_OPTION;

    }
    /**
     * will show the open dialog and add the chosen file to the list
     *
     */
    public final void chooseFile() {
        if (isConnected()) {
            JFrame frame = (JFrame) playerWindow.getWindow();
            // Center of the main frame, used to place the file dialog.
            int xx = frame.getX() + frame.getWidth() / 2;
            int yy = frame.getY() + frame.getHeight() / 2;
            String fname = showFileDialog(fileDialog, null, "", xx, yy);
            if (fname != null) {
                ConversionSettings cs = new ConversionSettings(fname);
                cs.setDestNames(cs.getParent(), cs.getName());
                Vector v = new Vector(1);
                v.add(cs);
                // Chosen files go to the end of the list with HTML not included.
                showEntries(v.elements(), false,false);
            }
        } else {
            warnNotConnected();
        }    
    }
    /**
     * Show the file open dialog and return the full path to the selected file
     * @param xx
     * @param yy
     * @return the full path, or null if none was chosen
     */
    private String showFileDialog(FileDialog fileDialog, String title, String fname, int xx, int yy) {
        String fileName = null;
        if (fileDialog == null) {
            System.out.println("File access is not allowed in this environment");
        } else {
            //position the dialog
            fileDialog.setLocation(xx - 125, yy - 132);
            fileDialog.setFile(fname);
            fileDialog.show();
            java.lang.String file= fileDialog.getFile();
            // A cancelled or empty choice returns null.
            if (file != null && file.length()!=0) {
                fileName = fileDialog.getDirectory() + file;
            } else {
                fileName = null;
            }
        }
        return fileName;
    }
    protected final boolean isConnected() {
        return getFtp().isConnected();
    }
    /**
     * Shows the dialog that allows the user to connect to the ftp server
     *
     */
    public final void showConnectDialog() {
        JFrame frame = (JFrame) playerWindow.getWindow();
        int xx = frame.getX() + frame.getWidth() / 2;
        int yy = frame.getY() + frame.getHeight() / 2;
        accountDialog = new AccountDialog(playerWindow, this,
                                   new Point(xx,yy),
                                   "",
                                   "",
                                   "",
                                   "",
                                   "",
                                   true
                                   );
        // Any exception from laying out or showing the dialog is ignored.
        try {
	        accountDialog.layoutComponents();
            accountDialog.show();
        } catch (Exception e) {
        }    
    }
    /**
     * Disconnect from the server
     */
    public final void disconnect() {
        getFtp().disconnect();
        updateStatus(false);
        listModel.clear();
    }
    /**
     * will show a dialog that sets the name of the folder to be created, and makes a request of the
     * server to create that folder.  Does nothing else
     *
     */
    public final void createFolder() {
        if (isConnected()) {
            String folderName = JOptionPane.showInputDialog(
                (JFrame) playerWindow.getWindow(),
                PlayerWindow.lookupString("STR_184"),
                PlayerWindow.lookupString("NEW_FOLDER"),
                JOptionPane.PLAIN_MESSAGE
            );
            if (folderName != null) {
                getFtp().newFolderRemote(folderName.trim());
            }
        } else {
            warnNotConnected();
        }
    }
    /**
     * The argument is not used; connecting always leaves the list at the root and idle.
     */
    public final void onConnected(boolean homefoldercreated) {
        setElements(true);
        atRoot = true;
        listPanel.setFooter(PlayerWindow.lookupString("STR_162") + " " + serverLabel);
        listPanel.refresh();
    }
    public final void showErrorMessage() {
        setElements(true);
        listPanel.refresh();
        JOptionPane.showMessageDialog((JFrame) playerWindow.getWindow(),
                                      PlayerWindow.lookupString("STR_149"),
                                      PlayerWindow.lookupString("STR_148"),
                                      JOptionPane.ERROR_MESSAGE);
    }
    /**
     * Resets the loaded and connected state
     */
    public final void resetState() {
        setElements(false);
        updateStatus(false);
    }
    /**
     * Sets whether loading has finished
     *
     * @param b
     */
    public final void setElements(boolean b) {
        loaded = b;
    }
    /**
     * Updates the connected state and the footer of the list panel accordingly.
     */
    private void updateStatus(boolean b) {
         atRoot = b;
        if (atRoot) {
            listPanel.setFooter(PlayerWindow.lookupString("STR_162") + " " + serverLabel);
        } else {
            listPanel.setFooter(PlayerWindow.lookupString("STR_156"));
        	listPanel.setHeader("");
            currentFolder = "";
        }
    }
    public final void warnNotConnected() {
		// Both branches show the same message at present.
		switch (ImpResource.isJapanese()) {
		case 1:
            JOptionPane.showMessageDialog(
            (JFrame) playerWindow.getWindow(),
            PlayerWindow.lookupString("STR_232"),
            PlayerWindow.lookupString("STR_231"),
            JOptionPane.ERROR_MESSAGE);
			break;
		default:
            JOptionPane.showMessageDialog(
            (JFrame) playerWindow.getWindow(),
            PlayerWindow.lookupString("STR_232"),
            PlayerWindow.lookupString("STR_231"),
            JOptionPane.ERROR_MESSAGE);
		}
        // Not being connected also resets the status and empties the list.
        updateStatus(false);
        listPanel.refresh();
        listModel.clear();
    }
    public final void markIdle(){
        setElements(true);
        listPanel.refresh();
    }
    /**
     * Return the frame that owns this thing
     * <p>
     * @return the main frame
     */
    public final PlayerWindow getFrame() {
        return playerWindow;
    }
    /**
     * The panel that represents the current status
     *
     * @param panel ListPanel
     */
    public final void setStatusPanel(ListPanel panel) {
        listPanel = panel;
        // The listener is added before the stored value is applied, so applying it writes the same
        // value back and saves the window state.
        listPanel.addPropertyChangeListener("includehtml", new HtmlPropertyListener(this));
        String value = getFrame().lookup((Object) "includehtml");
        // A missing or non-"true" stored value means false.
        listPanel.setIncludeHtml(Boolean.valueOf(value).booleanValue());
        listPanel.setDataSource(this);
        listPanel.setListModel(listModel);
    }
    /**
     * Called with the directory listing from the server
     *
     * @param fls
     */
    public void I(com.ibm.network.ftp.event.D fls) {
        String listingname = fls.I();
        // The listing name gets a trailing slash, the same way setConnectPrefix does it.
        listingname = (listingname==null||listingname.length()<=0)?"":listingname+(listingname.endsWith("/")?"":"/");
        // The first listing after a connect sets the prefix that later headers are shown relative
        // to.
        if (firstListing) {
            connectPrefix = listingname;
            firstListing = false;
        }
        //--truncate off the connectPrefix
        if (listingname.startsWith(connectPrefix)) {
            listingname = listingname.substring(connectPrefix.length());
        }
        listPanel.setHeader(listingname);
            
        //do comparing, but first ensure that both strings end with slashes
        String normalizedPath = remoteRoot;
        normalizedPath = (normalizedPath==null||normalizedPath.length()<=0)?"":normalizedPath+(normalizedPath.endsWith("/")?"":"/");
        // Note that this is true when the listing is not the remote root; it shadows the field.
        boolean atRoot = !listingname.equals(normalizedPath);
        Vector fileList = FileEntry.wrapEntries(fls.Z(), atRoot);
        //update our model
        listModel.clear();
        //--skip empty names and the . and .. entries
        for (Iterator it = fileList.iterator();it.hasNext();) {
        	FileEntry fe = (FileEntry)it.next();
            String fileName = fe.getInfo().getName().trim();
            // Blank names and the "." and ".." entries are left out of the model.
            if (fileName.length() > 0 && !fileName.equals("..") && !fileName.equals(".")) {
                listModel.addElement(fe);
            }
        }
    }
    public final boolean isEnsureFilesOnServer() {
        return ensureFilesOnServer;
    }

    /**
     * @param b
     */
    public final void setEnsureFilesOnServer(boolean b) {
        ensureFilesOnServer = b;
        listPanel.refresh();
    }
    public final boolean isFileListEnabled() {
        return fileListEnabled;
    }

    /**
     * @param b
     */
    public final void setFileListEnabled(boolean b) {
        fileListEnabled = b;
    }
    
    /**
     * Sets the display label: exported text when output is enabled, otherwise a localized
     * fallback; a null setting is skipped.
     */
    public final void normalizeName(ConversionSettings setting) {
        String displayName = "";
        String fileName = setting == null ? null : setting.getSourceName();
        if (fileName != null) {
            //--only fall back on a temp name if no output options
            if (setting.isOutputEnabled()) {
                HtmlExporter hex = setting.getReport();
                // Decoded with the platform default charset.
                displayName = new String(hex.exportWithFlush(setting));
            } else {
                switch (ImpResource.isJapanese()) {
                case 1:
                    displayName = PlayerWindow.lookupString("STR_125");
                    break;
                default:
                    displayName = fileName + PlayerWindow.lookupString("STR_223EN");
                    
                }
            }
        }
        // A setting with no source name gets an empty label.
        if (setting != null) {
            setting.setLabel(displayName);
        }
    }
}
