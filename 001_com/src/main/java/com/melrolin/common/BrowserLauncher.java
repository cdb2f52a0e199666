/*
 * Opens documents, URLs and mailto addresses in an external program by starting a process.
 * openPath splits a path into a folder and a name for openLocation. openLocation normalizes file:
 * URLs and sends the request either to the macOS "open" command or, on other systems, to
 * iexplore.exe, falling back to rundll32's url.dll handler. When getMacOsVersion reports 100 or
 * 101, the target is first written to a temporary .url shortcut file, and that file is opened
 * instead. openURL and the browser helpers start a given browser command directly.
 */
package com.melrolin.common;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

import net.roydesign.io.DocumentFile;

public class BrowserLauncher {
    public static final void openPath(Component parent, String path) {
        // A trailing slash is dropped so that the last remaining slash separates folder from
        // document; e.g. "file:/docs/a.html" gives folder "file:/docs" and name "a.html". The path
        // must still contain a slash, because the folder is cut at lastIndexOf.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        int lastSlash = path.lastIndexOf("/");
        String docName = path.substring(lastSlash + 1);
        String folder = path.substring(0, lastSlash);
        openLocation(parent, folder, docName);
    }

    public static final void openLocation(Component parent, String folder, String docName) {
        if (folder.startsWith("file:")) {
            String folderPath = folder.substring("file:".length());

            while (folderPath.startsWith("/")) {
                folderPath = folderPath.substring(1);
            }
            folder = "file:///" + folderPath;
        }

        // With no document name the folder is opened as given; with one, a slash is ensured
        // between folder and name before the two are concatenated.
        if (docName == null) {
            docName = "";

        } else {
            if (!folder.endsWith("/")) {
                folder += "/";
            }

        }

        try {
            if (PlatformUtil.isMacOs()) {
                openUrlWithShell(parent, folder, docName);
            } else {
                openWithIeOrFallback(parent, folder, docName);
            }
        } catch (IOException ie) {
            JOptionPane.showMessageDialog(parent,
                    "Sorry, unable to open the document using your system's\nconfiguration. You may wish to try installing Internet\nExplorer in its default location",
                    "Unable to open document",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    private static void openUrlWithShell(Component parent, String folder, String docName) throws IOException {
        String cmd[] = new String[2];
        cmd[0] = "open";
        String path = folder + docName;

        if (path.startsWith("file://")) {
            // strip out the file: part since we already know it's a path
            path = path.substring("file://".length());
        } else {
            int macVersion = PlatformUtil.getMacOsVersion();

            // On these two version codes, other URLs are wrapped in an [InternetShortcut] file
            // with its Mac creator and type set, and that file's path goes to "open"; the
            // temporary file is removed when the JVM exits.
            if (macVersion == 100 || macVersion == 101) {
                // createTempFile needs a prefix of at least three characters, so a short docName
                // is prefixed first.
                File temp = File.createTempFile(docName.length() < 3 ? "url" + docName : docName, ".url");
                temp.deleteOnExit();
                DocumentFile docFile = new DocumentFile(temp);
                docFile.setMacCreatorAndType("MSIE", "LINK");
                FileOutputStream fos = new FileOutputStream(temp);
                PrintWriter stream = new PrintWriter(fos, true);
                stream.print("[InternetShortcut]\r\n");
                stream.print("URL=" + path + "\r\n");
                stream.close();
                path = temp.getPath();
            }
        }

        cmd[1] = path;

        Runtime.getRuntime().exec(cmd);
    }

    /**
     * Only an IOException from starting iexplore.exe triggers the fallback, and the fallback
     * receives the folder alone, without docName.
     */
    private static void openWithIeOrFallback(Component parent, String folder, String docName) throws IOException {
        try {
            launchInternetExplorer(folder + docName);
        } catch (IOException ie) {
            // If we can't find iexplore, then try the fallback method
            openWithFileProtocolHandler(folder);
        }
    }

    /**
     * The four candidate locations are checked in order, and the first file that exists is started
     * with the URL as its single argument; exec with an array passes the URL without shell
     * parsing.
     */
    private static void launchInternetExplorer(String url) throws IOException {
        String programFiles = FolderLocator.getProgramFilesFolder();

        // Use a couple options when attempting to find IE
        String launchCommand = programFiles + "\\Internet Explorer\\iexplore.exe";
        if (!new File(launchCommand).exists()) {
            launchCommand = "C:\\Program Files\\Internet Explorer\\iexplore.exe";
            if (!new File(launchCommand).exists()) {
                launchCommand = programFiles + "\\Plus!\\Microsoft Internet\\iexplore.exe";
                if (!new File(launchCommand).exists()) {
                    launchCommand = "C:\\Program Files\\Plus!\\Microsoft Internet\\iexplore.exe";
                    if (!new File(launchCommand).exists()) {
                        // Punt and throw an exception to be handled elsewhere
                        throw new IOException();
                    }
                }
            }
        }

        Runtime.getRuntime().exec(new String[] {launchCommand, url});
    }

    private static void openWithFileProtocolHandler(String folder) throws IOException {
        Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", folder});
    }

    /**
     * Opens the URL in Firefox, started from the command path the registry gives for it.
     */
    public static final void openFirefox(String url, String browserPath) throws IOException {
        openWithBrowser(url, browserPath);
    }

    /**
     * Opens the URL in Chrome, started from the command path the registry gives for it.
     */
    public static final void openChrome(String url, String browserPath) throws IOException {
        openWithBrowser(url, browserPath);
    }

    /**
     * Opens the URL in the browser at the given command path; without one, as openLocation does.
     */
    public static final void openURL(String url, String browserPath) throws IOException {
        // With no browser command, the URL is passed as the folder with an empty document name,
        // bypassing openLocation's file: normalization and added slash; IOExceptions reach the
        // caller rather than a dialog.
        if (browserPath == null) {
            if (PlatformUtil.isMacOs()) {
                openUrlWithShell(null, url, "");
            } else {
                openWithIeOrFallback(null, url, "");
            }
        } else {
            openWithBrowser(url, browserPath);
        }
    }

    /**
     * The registry's open command may quote the program and carry arguments; the program is
     * started with the URL as its argument.
     */
    private static void openWithBrowser(String url, String browserPath) throws IOException {
        // A quoted command is cut to the text between its first pair of quotes, so "prog.exe" -arg
        // "%1" yields prog.exe and drops the arguments. Without a closing quote, everything after
        // the opening quote is used, and an unquoted command is used whole.
        String exe = browserPath.trim();
        if (exe.startsWith("\"")) {
            int end = exe.indexOf('"', 1);
            exe = (end > 0) ? exe.substring(1, end) : exe.substring(1);
        }
        Runtime.getRuntime().exec(new String[] {exe, url});
    }

    public static final void openMailto(String mailto) throws IOException {
        // A null or empty address does nothing; a missing "mailto:" prefix is added, so a bare
        // address becomes a mailto URL before either route runs.
        if (mailto != null && mailto.length() > 0) {
            if (!mailto.startsWith("mailto:")) {
                mailto = "mailto:".concat(mailto);
            }
            if (PlatformUtil.isMacOs()) {
                openMailtoShortcut(mailto);
            } else {
                String[] cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", mailto};
                Runtime.getRuntime().exec(cmd);
            }
        }
    }

    /**
     * Uses the same shortcut-file scheme as openUrlWithShell; the fixed "mailto" prefix already
     * meets createTempFile's three-character minimum.
     */
    private static void openMailtoShortcut(String mailto) throws IOException {
        String cmd[] = new String[2];
        cmd[0] = "open";
        String path = mailto;

        int macVersion = PlatformUtil.getMacOsVersion();

        if (macVersion == 100 || macVersion == 101) {
            File temp = File.createTempFile("mailto", ".url");
            temp.deleteOnExit();
            DocumentFile docFile = new DocumentFile(temp);
            docFile.setMacCreatorAndType("MSIE", "LINK");
            FileOutputStream fos = new FileOutputStream(temp);
            PrintWriter stream = new PrintWriter(fos, true);
            stream.print("[InternetShortcut]\r\n");
            stream.print("URL=" + path + "\r\n");
            stream.close();
            path = temp.getPath();
        }

        cmd[1] = path;

        Runtime.getRuntime().exec(cmd);
    }

}
