// Stand-in for the IBM FTP bean (com.ibm.network.ftp), which is not to be had here: the members the
// upload code calls, handing on to Apache Commons Net (commons-net:commons-net).
package com.ibm.network.ftp.protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import com.ibm.network.ftp.FileInfo;
import com.ibm.network.ftp.event.D;
import com.ibm.network.ftp.event.F;
import com.ibm.network.ftp.event.J;
import com.ibm.network.ftp.event.S;

/**
 * FTP client. Commands take a direction: true for the remote side, false for the local side.
 * Commands answer the FTP reply code (local commands answer the code the server would give).
 */
public class FTPProtocol {
    private static final int NOT_CONNECTED = 530;
    private final FTPClient client = new FTPClient();
    private final Vector<F> listListeners = new Vector<F>();
    private final Vector<S> statusListeners = new Vector<S>();
    private boolean passiveServer = true;
    private boolean streamedInput;
    private InputStream inpStream;
    private File localDir = new File(System.getProperty("user.dir")).getAbsoluteFile();
    private Vector<FileInfo> remoteList = new Vector<FileInfo>();

    public FTPProtocol() {
        client.setConnectTimeout(15000);
        client.setDefaultTimeout(30000);
    }

    public void addRemoteFileListListener(F l) { listListeners.add(l); }
    public void addStatusListener(S l) { statusListeners.add(l); }

    protected void fireStatus(String text) {
        J e = new J(this, text);
        for (S l : new Vector<S>(statusListeners)) l.I(e);
    }

    protected void fireList() {
        D e = new D(this, getRemoteDir(), new Vector<FileInfo>(remoteList));
        for (F l : new Vector<F>(listListeners)) l.I(e);
    }

    private int reply() {
        String s = client.getReplyString();
        if (s != null) fireStatus(s.trim());
        return client.getReplyCode();
    }

    /** Passive server: the client opens the data connections (PASV). */
    public void setPassiveServer(boolean b) { passiveServer = b; }
    public void setStreamedInput(boolean b) { streamedInput = b; }
    public void setInpStream(InputStream in) { inpStream = in; }

    public int connectLogin(String host, String user, String password) {
        return connectLogin(host, "21", user, password);
    }

    public int connectLogin(String host, String port, String user, String password) {
        fireStatus("BUSY");
        try {
            client.connect(host, Integer.parseInt(port.trim()));
            reply();
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                client.disconnect();
                return client.getReplyCode();
            }
            client.login(user, password);
            int code = reply();
            if (code == 230) {
                if (passiveServer) client.enterLocalPassiveMode(); else client.enterLocalActiveMode();
                refreshList();
                fireList();
            } else {
                client.disconnect();
            }
            return code;
        } catch (IOException | NumberFormatException e) {
            fireStatus("Connect failed: " + e.getMessage());
            return 421;
        } finally {
            fireStatus("NOT_BUSY");
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void disconnect() {
        try {
            if (client.isConnected()) {
                client.logout();
                reply();
                client.disconnect();
            }
        } catch (IOException e) {
            fireStatus("Disconnect: " + e.getMessage());
        }
        remoteList = new Vector<FileInfo>();
    }

    public String getRemoteDir() {
        try {
            if (!client.isConnected()) return "";
            String d = client.printWorkingDirectory();
            return d == null ? "" : d;
        } catch (IOException e) {
            return "";
        }
    }

    public String getCurrentDir(boolean remote) {
        return remote ? getRemoteDir() : localDir.getPath();
    }

    public int setType(String type) {
        if (!client.isConnected()) return NOT_CONNECTED;
        try {
            client.setFileType(type.toUpperCase().startsWith("A") ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
            return reply();
        } catch (IOException e) {
            fireStatus(e.getMessage());
            return 421;
        }
    }

    public int site(String command) {
        if (!client.isConnected()) return NOT_CONNECTED;
        try {
            client.sendSiteCommand(command);
            return reply();
        } catch (IOException e) {
            fireStatus(e.getMessage());
            return 421;
        }
    }

    private File local(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(localDir, name);
    }

    private void refreshList() throws IOException {
        Vector<FileInfo> v = new Vector<FileInfo>();
        FTPFile[] files = client.listFiles();
        reply();
        if (files != null) {
            for (FTPFile f : files) {
                if (f == null || ".".equals(f.getName()) || "..".equals(f.getName())) continue;
                v.add(new FileInfo(f.getName(), !f.isDirectory(), String.valueOf(f.getSize())));
            }
        }
        remoteList = v;
    }

    /** Entries (FileInfo) of the remote current folder. */
    public Vector getRemoteFileList() {
        try {
            if (client.isConnected()) refreshList();
        } catch (IOException e) {
            fireStatus(e.getMessage());
        }
        return new Vector<FileInfo>(remoteList);
    }

    /** Lists the folder and tells the file list listeners. */
    public void fileList(boolean remote) {
        if (remote) {
            getRemoteFileList();
            fireList();
        }
    }

    public int changeDir(String dir, boolean remote) {
        if (!remote) {
            File d = local(dir);
            if (!d.isDirectory()) return 550;
            try {
                localDir = d.getCanonicalFile();
            } catch (IOException e) {
                localDir = d.getAbsoluteFile();
            }
            return 250;
        }
        if (!client.isConnected()) return NOT_CONNECTED;
        try {
            if ("..".equals(dir)) client.changeToParentDirectory(); else client.changeWorkingDirectory(dir);
            int code = reply();
            if (code == 250 || code == 200) {
                refreshList();
                fireList();
            }
            return code;
        } catch (IOException e) {
            fireStatus(e.getMessage());
            return 421;
        }
    }

    /** Changes to a folder given as a path of several folders. */
    public int changeDirList(String path, boolean remote) {
        int code = changeDir(path, remote);
        if (code == 250 || !remote || path.indexOf('/') < 0) return code;
        if (path.startsWith("/")) {
            code = changeDir("/", remote);
        }
        for (String part : path.split("/")) {
            if (part.length() == 0) continue;
            code = changeDir(part, remote);
            if (code != 250) break;
        }
        return code;
    }

    public int makeDir(String dir, boolean remote) {
        if (!remote) return local(dir).mkdir() ? 257 : 550;
        if (!client.isConnected()) return NOT_CONNECTED;
        try {
            client.makeDirectory(dir);
            return reply();
        } catch (IOException e) {
            fireStatus(e.getMessage());
            return 421;
        }
    }

    /** Makes the folders of a path, one below the other. */
    public int makeDirList(String path, boolean remote) {
        if (!remote) return local(path).mkdirs() ? 257 : 550;
        int code = 550;
        String prefix = path.startsWith("/") ? "/" : "";
        for (String part : path.split("/")) {
            if (part.length() == 0) continue;
            prefix = prefix + part;
            code = makeDir(prefix, remote);
            prefix = prefix + "/";
        }
        fileList(remote);
        return code;
    }

    public int deleteFile(String name, boolean remote) {
        if (!remote) return local(name).delete() ? 250 : 550;
        if (!client.isConnected()) return NOT_CONNECTED;
        try {
            client.deleteFile(name);
            return reply();
        } catch (IOException e) {
            fireStatus(e.getMessage());
            return 421;
        }
    }

    /** Deletes the file and lists the folder again. */
    public int deleteFileList(String name, boolean remote) {
        int code = deleteFile(name, remote);
        fileList(remote);
        return code;
    }

    public int removeDir(String dir, boolean remote) {
        if (!remote) return local(dir).delete() ? 250 : 550;
        if (!client.isConnected()) return NOT_CONNECTED;
        try {
            client.removeDirectory(dir);
            return reply();
        } catch (IOException e) {
            fireStatus(e.getMessage());
            return 421;
        }
    }

    /**
     * A local folder goes up as a remote folder of the same name (made unless it is there) holding
     * its files and folders, one level below the other; answers the reply of the last put.
     */
    private int putFolder(File dir, String remoteName) throws IOException {
        client.makeDirectory(remoteName);
        reply();
        client.changeWorkingDirectory(remoteName);
        int code = reply();
        if (code != 250) return code;
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length && FTPReply.isPositiveCompletion(code); i++) {
            if (children[i].isDirectory()) {
                code = putFolder(children[i], children[i].getName());
            } else {
                InputStream in = new FileInputStream(children[i]);
                try {
                    client.storeFile(children[i].getName(), in);
                } finally {
                    in.close();
                }
                code = reply();
            }
        }
        client.changeToParentDirectory();
        reply();
        return code;
    }

    /**
     * Sends a file to the remote current folder under the given name: from the input stream when
     * streamed input is on, else the file (or folder, with its contents) of that name in the local
     * current folder.
     */
    public int putFileList(String name) {
        if (!client.isConnected()) return NOT_CONNECTED;
        fireStatus("BUSY");
        InputStream in = null;
        try {
            String remoteName = new File(name).getName();
            if (!streamedInput && local(name).isDirectory()) {
                int code = putFolder(local(name), remoteName);
                refreshList();
                fireList();
                return code;
            }
            in = streamedInput ? inpStream : new FileInputStream(local(name));
            if (in == null) return 550;
            client.storeFile(remoteName, in);
            int code = reply();
            refreshList();
            fireList();
            return code;
        } catch (IOException e) {
            fireStatus("Put failed: " + e.getMessage());
            return 451;
        } finally {
            if (in != null && !streamedInput) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            fireStatus("NOT_BUSY");
        }
    }
}
