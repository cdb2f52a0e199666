/*
 * Uploads converted outputs over FTP to a remote folder. showEntries checks the connection and the
 * remote location, then tags each entry with the host and target folder and hands the batch to the
 * frame. handleEntries later drains the entries, sending those whose setting 116 is 2 through
 * uploadBundle and the rest through uploadPlain. Both upload paths report a size in KB to the
 * controller and cast it to GifProgressController, so callers must pass that type.
 */
package com.melrolin.poja;

import com.melrolin.bb.AppDescriptorReader;
import com.melrolin.bb.InstallPageBuilder;
import com.melrolin.bb.ManifestBuilder;
import com.melrolin.midp20.KrjFormat;
import com.melrolin.midp20.SznFormat;
import com.melrolin.ui.ActionController;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.ItemRegistry;
import com.melrolin.ui.OutputFile;
import com.melrolin.ui.PlayerWindow;

import com.melrolin.ui.UploadTask;
import com.melrolin.util.MiscUtils;
import com.melrolin.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RemoteUploadManager extends UploadTask {
    public RemoteUploadManager(Messages frame) {
        super(frame);
        // The base class receives the vendor name and version code from ProductInfoV5, the same
        // parts used in the error folder path below.
        setDeleteFileRemote(ProductInfoV5.getVendorName());
        setDeleteFolderRemote(ProductInfoV5.getVersionCode());
    }

    @Override
    public final void showEntries(Enumeration queue, boolean contentChanged,
                                  boolean hideRemoteDir) {
        if (!isConnected()) {
            warnNotConnected();
            return;
        }

        String currentDir = currentFolder;
        // Ensures a trailing slash, so "home" becomes "home/"; a null user gives the empty string.
        String expectedFoldername = (user != null)
                ? user + (user.endsWith("/") ? "" : "/") : "";
        String folderName = "", rootPath = remoteRoot;
        boolean invalidRoot = true;

        // Case-insensitive test that the current folder is a prefix of the expected one, so "HOME"
        // matches "home/"; an empty current folder always matches.
        if (expectedFoldername.toLowerCase().startsWith(currentDir.toLowerCase())) {
            // The location counts as valid only when the current path starts with the remote root.
            invalidRoot = !getCurrentPath().startsWith(rootPath);
            folderName = getBrowsedPath();
        } else {
            // invalidRoot stays true here, and the folder becomes an error path built from the
            // vendor name and version code.
            folderName = "/ERROR/ImpFilesMustBeStoredIn/"
                    + ProductInfoV5.getVendorName() + "/"
                    + ProductInfoV5.getVersionCode() + "/";
        }

        // The dialog only appears with hideRemoteDir set; otherwise an invalid location still
        // leads to the upload below, using whatever folderName was chosen.
        if (invalidRoot && hideRemoteDir) {
            // isJapanese returning 1 selects one message pair; any other value shows a message
            // that quotes the remote root.
            switch (ImpResource.isJapanese()) {
                case 1: {
                    JOptionPane.showMessageDialog(
                            (JFrame) getFrame().getWindow(),
                            Messages.getString("STR_144"),
                            Messages.getString("STR_143"),
                            JOptionPane.ERROR_MESSAGE);
                    break;
                }
                default: {
                    JOptionPane.showMessageDialog(
                            (JFrame) getFrame().getWindow(),
                            Messages.getString("BAD_REMOTE_LOCATION") + "\"" + rootPath + "\""
                                    + Messages.getString("STR_225EN"),
                            Messages.getString("STR_143"),
                            JOptionPane.ERROR_MESSAGE);
                    break;
                }
            }
        } else if (getFrame() != null) {
            Vector entriesList = new Vector();
            while (queue.hasMoreElements()) {
                com.melrolin.ui.ConversionSettings entry = (com.melrolin.ui.ConversionSettings) queue.nextElement();
                // Each entry is tagged with the host, the folder and the contentChanged flag
                // before the batch is handed to startFileUpload.
                entry.setOutputOptions(true, host, folderName, contentChanged);
                entriesList.add(entry);
            }
            getFrame().startFileUpload(entriesList.elements(), contentChanged);
        }
    }

    @Override
    public final void handleEntries(LinkedList entries, ActionController controller) {
        // isFileListEnabled is checked before each entry, so disabling it stops after the current
        // upload and leaves the rest in the list.
        while (entries.size() > 0 && isFileListEnabled()) {
            long sizeKb = 0;
            com.melrolin.ui.ConversionSettings entry
                    = (com.melrolin.ui.ConversionSettings) entries.removeFirst();
            // Setting 116 equal to 2 selects the bundle path; null or any other value uses the
            // plain one.
            Integer uploaderType = (Integer) entry.getSetting(116);

            // Computed after removal, so it is false only for the last entry.
            boolean more = entries.size() > 0;

            if (uploaderType != null &&
                uploaderType.intValue() == 2) {
                sizeKb = uploadBundle(controller, entry, more);
            } else {
                sizeKb = uploadPlain(controller, entry, more);
            }
            controller.onStep((int) sizeKb);
            controller.onStart();
        }
    }

    /**
     * Upload simple (non-bundle) output.
     */
    private long uploadPlain(ActionController controller,
                             com.melrolin.ui.ConversionSettings entry, boolean more) {
        long sizeKb = 0;
        int steps = 1;
        File file = entry.asFile();
        // Size is counted only when the file exists, and it adds every file from the entry's
        // context.
        if (file != null && file.exists()) {
            // Each file rounds up to whole KB: 1 byte gives 1, 2048 gives 2, and 2049 gives 3.
            sizeKb = (long)Math.ceil(file.length() / 1024.0);
            ItemRegistry context = entry.getContext();
            if (context != null) {
                Vector otherFiles = context.collectAll();
                for (int j = 0; j < otherFiles.size(); j++) {
                    OutputFile otherFile = (OutputFile) otherFiles.get(j);
                    sizeKb += (long)Math.ceil(otherFile.length() / 1024.0);
                }
            }
        }

        controller.onProgress((int) sizeKb);
        controller.onFile(file);
        ( (GifProgressController) controller).setMoreFiles(more);

        // Extra uploads follow only a successful main upload: uploadFile also needs isOutputFlag,
        // and the context files below need a non-null context.
        boolean result = getFtp().upload(entry);
        if (result && entry.isOutputFlag()) {
            uploadFile(entry);
        }

        normalizeName(entry);

        // The 5.0 window has no result list (nothing makes a ListController there).
        if (getFrame().getResultHandler() != null && getFrame().getResultHandler().getSelectedItem() == entry) {
            getFrame().getResultHandler().refresh();
        }

        ItemRegistry context = entry.getContext();

        if (result && context != null) {
            Vector otherFiles = context.collectAll();
            for (int j = 0; j < otherFiles.size(); j++) {
                OutputFile otherFile = (OutputFile) otherFiles.get(j);
                controller.onFile(otherFile);
                getFtp().upload(otherFile);
            }
        }
        return sizeKb;
    }

    /**
     * Upload bundle files: the generated descriptor, the packaged files,
     * the install page and optional extra copies.
     */
    private long uploadBundle(ActionController controller,
                              com.melrolin.ui.ConversionSettings entry, boolean more) {
        long sizeKb = 0;
        String folderName = entry.getTempFolder();
        // The temp folder name names both the descriptor beside the output file and the remote
        // subfolder; parent "/out" with folder "deck" gives "/out/deck.alx".
        String parentDir = entry.asFile().getParent();
        File alxFile = new File(parentDir + File.separator + folderName + ".alx");

        // Read ALX descriptor
        AppDescriptorReader alxReader = new AppDescriptorReader(alxFile);
        String appId   = alxReader.getApplicationId();
        String appName = alxReader.getName();
        String vendor  = alxReader.getVendor();
        // The first listed file is taken as the package, so the descriptor must list at least one
        // file.
        String jarName = (String) alxReader.getFileNames().get(0);

        ManifestBuilder manifestBuilder
                = new ManifestBuilder(appId, appName, vendor);

        File source = new File(alxFile.getParent(), jarName);

        ArrayList fileNames = new ArrayList();
        List fileDatas = new ArrayList();

        try {
            // A zip package contributes all its entries, with their names added to fileNames;
            // anything else is sent as one entry under jarName.
            if (ZipUtils.isZipFile(source)) {
                fileDatas = ZipUtils.readZipEntries(new ZipFile(source), fileNames);
            } else {
                fileNames.add(jarName);
                FileInputStream fis = new FileInputStream(
                        new File(alxFile.getParent(), jarName));
                // The buffer is sized from available() and filled with one read call.
                byte[] data = new byte[fis.available()];
                fis.read(data);
                fis.close();
                fileDatas.add(data);
            }
        } catch (IOException iox) {
            // An I/O error is only printed; the upload continues with whatever names and data were
            // collected.
            PlayerWindow.printError(iox);
        }

        // Descriptor URLs and descriptor names
        Vector names = new Vector();
        Vector wmlNames = new Vector();

        Vector fileData = new Vector();
        // fileData holds just the manifest bytes, index-aligned with wmlNames, which holds its jad
        // name.
        fileData.add(manifestBuilder
                     .buildManifest(fileNames, fileDatas)
                     .getBytes());

        String baseUrl = MiscUtils.withTrailingSlash(host);
        if (!baseUrl.startsWith("http://")) {
            baseUrl = "http://" + baseUrl;
        }

        String folderNameEncode = MiscUtils.sanitizeFileName(folderName);
        String remoteFolder = MiscUtils.withTrailingSlash(
                getBrowsedPath() + "/" + folderNameEncode);

        String jadFileName = manifestBuilder.jadFileName(jarName);
        String localFileName = remoteFolder + jadFileName;
        // The FTP session now works inside the new folder, and every upload below lands there
        // until changeDirList("..") at the end steps back out.
        getFtp().createAndDecendIntoRemoteFolder(folderNameEncode);
        // names keeps full URLs for the instruction text, and wmlNames keeps bare jad names for
        // the WML page.
        names.add(baseUrl + localFileName);
        wmlNames.add(jadFileName);

        byte[] buffer = InstallPageBuilder.buildWmlPage((List) wmlNames, appName);
        byte[] instructions = InstallPageBuilder.buildInstructionText(names, appName);
        String installPageName = InstallPageBuilder.wmlFileName(appName);

        // The size covers the manifest, every package entry and the install page, and it is
        // counted only when the descriptor file exists; the instruction text is neither uploaded
        // nor counted.
        if (alxFile != null && alxFile.exists()) {
            for (int i = 0; i < fileData.size(); i++) {
                byte[] jadData = (byte[]) fileData.get(i);
                sizeKb += (long)Math.ceil(jadData.length / 1024.0);
            }

            for (int i = 0; i < fileDatas.size(); i++) {
                byte[] data = (byte[]) fileDatas.get(i);
                sizeKb += (long)Math.ceil(data.length / 1024.0);
            }

            sizeKb += (long)Math.ceil(buffer.length / 1024.0);
        }

        String sName = MiscUtils.midp20JarName(folderName);
        String sznName = SznFormat.getFileName(sName);
        String krjName = KrjFormat.getFileName(sName);

        File szn = new File(parentDir, sznName);
        File krj = new File(parentDir, krjName);
        File midp = new File(parentDir, sName);
        // Setting 131 must hold a Boolean; when it is true, any existing MIDP jar and its SZN and
        // KRJ variants beside the output are counted and uploaded last.
        boolean uploadCopy = ((Boolean) entry
                .getSetting(131)).booleanValue();
        if (uploadCopy) {
            if (midp.exists()) {
                sizeKb += (long)Math.ceil(midp.length() / 1024.0);
            }
            if (szn.exists()) {
                sizeKb += (long)Math.ceil(szn.length() / 1024.0);
            }
            if (krj.exists()) {
                sizeKb += (long)Math.ceil(krj.length() / 1024.0);
            }
        }

        controller.onProgress((int) sizeKb);
        ( (GifProgressController) controller).setMoreFiles(more);

        for (int i = 0; i < wmlNames.size(); i++) {
            String jadName = (String) wmlNames.get(i);
            controller.onFile(new File(jadName));
            byte[] jadFile = (byte[]) fileData.get(i);
            ( (GifProgressController) controller).setFileSize(jadFile.length);
            getFtp().upload(jadFile, jadName);
        }

        for (int i = 0; i < fileNames.size(); i++) {
            String jadName = (String) fileNames.get(i);
            controller.onFile(new File(jadName));
            byte[] jadFile = (byte[]) fileDatas.get(i);
            ( (GifProgressController) controller).setFileSize(jadFile.length);
            getFtp().upload(jadFile, jadName);
        }

        controller.onFile(new File(installPageName));
        ( (GifProgressController) controller).setFileSize(buffer.length);
        getFtp().upload(buffer, installPageName);

        // The instruction text replaces the entry's label, and the result list is refreshed if
        // this entry is selected.
        entry.setLabel(new String(instructions));

        if (getFrame().getResultHandler() != null && getFrame().getResultHandler().getSelectedItem() == entry) {
            getFrame().getResultHandler().refresh();
        }

        if (uploadCopy) {
            if (midp.exists()) {
                controller.onFile(midp);
                getFtp().upload(midp);
            }
            if (szn.exists()) {
                controller.onFile(szn);
                getFtp().upload(szn);
            }
            if (krj.exists()) {
                controller.onFile(krj);
                getFtp().upload(krj);
            }
        }

        getFtp().changeDirList("..", true);
        return sizeKb;
    }
}
