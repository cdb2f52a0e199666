package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * v5 converter, run from the program's start (a later start: the preferences file exists):
 * `MelrolinForPowerPoint deck.ppt reader.pptx broken.ppt` lists the three files and converts them
 * one after the other into output folders beside the sources; the file that can't be read keeps
 * its error. Then the preview server serves the converted output on 127.0.0.1 and "Open with"
 * hands the address to the browser the (plain) registry names, and the upload task sends outputs to
 * an FTP server on 127.0.0.1. One child JVM (cwd = a folder with
 * implayer/implayer.zip, as the program expects) is driven by the Probe below.
 */
class V5WindowTest {

    @TempDir
    static File home;
    static List<String> report;

    @BeforeAll
    static void start() throws Exception {
        File decks = new File(home, "decks");
        decks.mkdirs();
        copy("/slides001/deck.ppt", new File(decks, "deck.ppt"));
        copy("/pptx001/reader.pptx", new File(decks, "reader.pptx"));
        // Not on the command line; the probe adds it later through the open dialog, as the fourth
        // row.
        copy("/slides001/deck.ppt", new File(decks, "added.ppt"));
        // Not a presentation, so its conversion must end with exactly one error ("ERRORS
        // broken.ppt 1").
        Files.write(new File(decks, "broken.ppt").toPath(), "not a presentation".getBytes(StandardCharsets.UTF_8));
        File cwd = new File(home, "app");
        // The program looks for implayer/implayer.zip under its working directory, which
        // pb.directory sets to this folder.
        new File(cwd, "implayer").mkdirs();
        copy("/implayer/implayer.zip", new File(cwd, "implayer/implayer.zip"));
        File appdata = new File(home, "appdata");
        // An existing preferences file makes this a later start; the "first" run uses another
        // folder without one.
        File prefs = new File(appdata, "examplesoft/Melrolin for PowerPoint/0/imp4ppt.prefs");
        prefs.getParentFile().mkdirs();
        // an FTP server on 127.0.0.1 and its account, stored as the connect dialog stores accounts
        new File(home, "ftp/www").mkdirs();
        ftp = V4WindowTest.ftpServer(new File(home, "ftp"));
        com.melrolin.ui.Account account = new com.melrolin.ui.Account("", "local", "127.0.0.1",
                String.valueOf(((DefaultFtpServer) ftp).getListener("default").getPort()), "test", "secret", "/www/",
                false, false, true);
        java.util.Properties settings = new java.util.Properties();
        settings.setProperty("account0", account.serialize());
        settings.setProperty("defaultAccount", "0");
        try (java.io.OutputStream out = Files.newOutputStream(prefs.toPath())) {
            settings.store(out, null);
        }
        // the browser stand-in: a script that notes the address it is given
        File browser = new File(home, "browser.sh");
        // Each call appends its arguments to browser.txt as one line; the preview test expects two
        // such lines.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$@\" >> " + new File(home, "browser.txt") + "\n")
                .getBytes(StandardCharsets.UTF_8));
        browser.setExecutable(true);
        File registry = new File(home, "registry.properties");
        // In a properties file a doubled backslash reads as one, so the key is the registry path
        // with single backslashes and its value is the script.
        Files.write(registry.toPath(), ("HKEY_LOCAL_MACHINE\\\\SOFTWARE\\\\Clients\\\\StartMenuInternet\\\\FIREFOX.EXE"
                + "\\\\shell\\\\open\\\\command\\\\=" + browser.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));

        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File classes = new File(MelrolinForPowerPoint.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The exports let classes on the class path reach sun.awt.image and sun.swing; the probe
        // runs in "main" mode with the three decks as program arguments.
        ProcessBuilder pb = new ProcessBuilder(javaBin,
                "--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED",
                "--add-exports", "java.desktop/sun.swing=ALL-UNNAMED",
                "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
                "-Dmelrolin.player.home=" + classes.getAbsolutePath(),
                "-Dmelrolin.appdata=" + appdata.getAbsolutePath(),
                "-Dmelrolin.registry=" + registry.getAbsolutePath(),
                "-cp", V4WindowTest.classPath(), Probe.class.getName(), "main",
                new File(decks, "deck.ppt").getAbsolutePath(), new File(decks, "reader.pptx").getAbsolutePath(),
                new File(decks, "broken.ppt").getAbsolutePath());
        pb.directory(cwd);
        // Copied before the first-start edits below, because pb.command() is the live list and
        // set() changes it in place; the update test builds its command from this copy.
        command = new ArrayList<>(pb.command());
        report = run(pb, "main");
        // first start: another data folder without preferences
        List<String> cmd = pb.command();
        cmd.set(cmd.indexOf("-Dmelrolin.appdata=" + appdata.getAbsolutePath()),
                "-Dmelrolin.appdata=" + new File(home, "appdata-first").getAbsolutePath());
        cmd.set(cmd.indexOf("main"), "first");
        firstStart = run(pb, "first");
    }

    static List<String> firstStart;
    static List<String> command;
    static FtpServer ftp;

    @AfterAll
    static void stop() {
        ftp.stop();
    }

    /**
     * Stderr joins stdout in one log per run name. The 90 s cap is longer than the Probe's own 75
     * s watchdog, so a hung child normally prints TIMEOUT and halts first; otherwise it is killed
     * and the log is read as it stands.
     */
    private static List<String> run(ProcessBuilder pb, String name) throws Exception {
        pb.redirectErrorStream(true);
        File log = new File(home, name + ".log");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        List<String> lines = new ArrayList<>();
        for (String l : new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n")) {
            // Lines are trimmed so a trailing \r or space cannot defeat the exact contains()
            // checks in the tests.
            lines.add(l.trim());
        }
        return lines;
    }

    @Test
    void convertsEachFileBesideItsSource() throws Exception {
        assertTrue(report.contains("ROWS deck.ppt reader.pptx broken.ppt"), report.toString());
        for (String name : new String[] {"deck", "reader"}) {
            File out = new File(home, "decks/" + name);
            assertTrue(new File(out, "index.html").isFile(), name);
            assertTrue(new File(out, "implayer").isDirectory(), name);
            File[] content = out.listFiles((d, n) -> n.startsWith("imcontent-"));
            assertEquals(1, content.length, name);
            assertTrue(new File(content[0], "0-imp.txt").length() > 0, name);
        }
        assertTrue(report.contains("ERRORS broken.ppt 1"), report.toString());
        assertTrue(report.contains("ERRORS deck.ppt 0"), report.toString());
    }

    @Test
    void previewServesOutputAndOpensBrowser() throws Exception {
        assertTrue(report.contains("GET 200 player page"), report.toString());
        // "Open with" of the preview server's menu, then of the menu that the row's preview button opens
        String opened = new String(Files.readAllBytes(new File(home, "browser.txt").toPath()), StandardCharsets.UTF_8).trim();
        // Both calls must give an address with host, a port from 7780 to 7799 (77[89]\d) and path
        // /1/; the whitespace between them is the script's newlines.
        assertTrue(opened.matches("(http://(localhost|127\\.0\\.0\\.1):77[89]\\d/1/\\s*){2}"), opened);
        assertTrue(report.contains("PREVIEW BUTTON true"), report.toString());
    }

    /**
     * Licence and menus: the first start shows the licence agreement, which refuses a wrong
     * registration code and stays (the program runs unregistered only behind it); in the main
     * window File > Show License Agreement and Help > About open their windows, and the
     * registration dialog refuses a wrong code.
     */
    @Test
    void licenceAgreementRefusesWrongCodeAndMenusOpen() {
        assertTrue(firstStart.contains("SHOWN com.melrolin.ui.LicenseDialog"), firstStart.toString());
        assertTrue(firstStart.contains("SHOWN Invalid Registration Information"), firstStart.toString());
        // The main window must not appear while the refused licence dialog stays.
        assertTrue(!firstStart.contains("SHOWN com.melrolin.poja.MainFrame2"), firstStart.toString());
        assertTrue(report.contains("MENU Show License Agreement -> com.melrolin.ui.LicenseDialog"), report.toString());
        assertTrue(report.contains("MENU About Melrolin for PowerPoint -> com.melrolin.ui.AboutDialog"), report.toString());
        // the 5.0 program names itself as 5.0, and the About dialog's OK button lies inside it
        String about = report.stream().filter(l -> l.startsWith("ABOUT ")).findFirst().orElse("");
        // The About labels must name 5.0.8i and the year span, and the line must end with the
        // OK-inside result.
        assertTrue(about.contains("5.0.8i") && about.contains("2000-2012") && about.endsWith("OK INSIDE true"), about);
        // the main window's Registration Code... refuses a wrong code too
        assertTrue(report.contains("SHOWN Invalid Registration Information"), report.toString());
    }

    /** The option panels' "Apply to ..." runs over the entries of the list (it read them as settings). */
    @Test
    void applyToOtherFilesRuns() {
        assertTrue(report.contains("APPLIED"), report.toString());
    }

    /**
     * Add and Remove in the window, and the save location set in the settings panel stays with its
     * file: a file added through the open dialog is converted beside its source; Browse... gives it
     * another output, shown again after the other file was selected, and the row's button converts it
     * again into that output; Remove takes it off the list.
     */
    @Test
    void addsFileKeepsItsSaveLocationAndRemovesIt() {
        // The added file is the fourth row and the list holds four entries.
        assertTrue(report.contains("ADDED added.ppt 4"), report.toString());
        assertTrue(new File(home, "decks/added/index.html").isFile());
        String moved = new File(home, "decks/moved").getAbsolutePath();
        assertTrue(report.contains("SAVE " + moved), report.toString());
        assertTrue(new File(moved, "index.html").isFile(), report.toString());
        // the secondary button makes the entry ready again and pops no menu
        assertTrue(report.contains("SECONDARY true menu null"), report.toString());
        assertTrue(report.contains("OTHER deck (in source folder)"), report.toString());
        assertTrue(report.contains("SAVE AGAIN " + moved), report.toString());
        // Remove acts on the selected fourth row, leaving the three command-line files in order.
        assertTrue(report.contains("REMOVED deck.ppt reader.pptx broken.ppt"), report.toString());
    }

    /** Back to the file list (PlayerWindow.showFileSelectionPanel): the main window stays shown. */
    @Test
    void fileListKeepsWindowShown() {
        assertTrue(report.contains("LIST SHOWN true"), report.toString());
    }

    /**
     * FTP upload: the program's upload task (RemoteUploadManager) connects through its connect
     * dialog with the stored account to the server on 127.0.0.1 and puts the converted output
     * folder into the account's web folder; the file list stays as it was.
     */
    @Test
    void uploadsOutputFolderToFtpServer() throws Exception {
        assertTrue(report.contains("UPLOAD TASK com.melrolin.poja.RemoteUploadManager"), report.toString());
        assertTrue(report.contains("LOADED true"), report.toString());
        for (String name : new String[] {"deck", "reader"}) {
            File out = new File(home, "ftp/www/" + name);
            assertArrayEquals(Files.readAllBytes(new File(home, "decks/" + name + "/index.html").toPath()),
                    Files.readAllBytes(new File(out, "index.html").toPath()), name);
            // Only the number of top-level entries in implayer is compared.
            assertEquals(new File(home, "decks/" + name + "/implayer").list().length, new File(out, "implayer").list().length, name);
            File[] content = out.listFiles((d, n) -> n.startsWith("imcontent-"));
            assertEquals(1, content.length, name);
            assertTrue(new File(content[0], "0-imp.txt").length() > 0, name);
        }
        // The number printed is the table's row count, so the upload must leave the three rows as
        // they were.
        assertTrue(report.contains("UPLOADED 3"), report.toString());
        // outside the web folder nothing is sent
        assertTrue(report.contains("REFUSED true"), report.toString());
        assertArrayEquals(new String[] {"www"}, new File(home, "ftp").list());
    }

    /**
     * Update check (melrolin.update.server on 127.0.0.1): at start (the last check older than seven
     * days) a newer version is offered; Check for Update Now offers it too, tells that the same
     * version is no update and, with no server, that the update site can't be reached.
     */
    @Test
    void checksForUpdateAtStartAndFromTheMenu() throws Exception {
        // Polled one per request: the start check and the first menu check get 5.0.9a, which is
        // newer. The second menu check gets 5.0.8i, the program's own version. The third goes to a
        // server that does not answer, so it polls nothing.
        java.util.Deque<String> answers = new java.util.ArrayDeque<>(List.of("5.0.9\nbuildletter=a", "5.0.9\nbuildletter=a", "5.0.8\nbuildletter=i"));
        List<String> asked = java.util.Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, read back when the option is built.
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = ("currentversion=" + answers.poll() + "\nupdate_url=http://127.0.0.1/download.html\n").getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // a later start without files: preferences as the program makes them (last check: 0)
        File appdata = new File(home, "appdata-update");
        File prefs = new File(appdata, "examplesoft/Melrolin for PowerPoint/0/imp4ppt.prefs");
        prefs.getParentFile().mkdirs();
        // An empty file makes this a later start with no last-check time, so the start check runs.
        prefs.createNewFile();
        // Keeps the JVM options and the Probe class and drops the decks, so the program starts
        // without files.
        List<String> cmd = new ArrayList<>(command.subList(0, command.indexOf("main")));
        cmd.replaceAll(a -> a.startsWith("-Dmelrolin.appdata=") ? "-Dmelrolin.appdata=" + appdata.getAbsolutePath() : a);
        // Index 1, right after the java binary, makes it a JVM option, not a program argument.
        cmd.add(1, "-Dmelrolin.update.server=http://127.0.0.1:" + http.getAddress().getPort());
        cmd.add("update");
        List<String> out;
        try {
            out = run(new ProcessBuilder(cmd).directory(new File(home, "app")), "update");
        } finally {
            // Stopped in finally so the server does not outlive a failed run.
            http.stop(0);
        }
        // Three requests: the start check and the first two menu checks.
        assertEquals(List.of("/update/update-imp4ppt5.txt", "/update/update-imp4ppt5.txt", "/update/update-imp4ppt5.txt"), asked);
        assertTrue(out.contains("UPDATE START A newer version of Slidecaster for PowerPoint (version 5.0.9a) is available for download."), out.toString());
        assertTrue(out.contains("UPDATE MENU A newer version of Slidecaster for PowerPoint (version 5.0.9a) is available for download."), out.toString());
        assertTrue(out.contains("UPDATE MENU No update is available at this time."), out.toString());
        // Only the first line is compared, as updateDialog prints no more.
        assertTrue(out.contains("UPDATE MENU " + Messages.getString("CONNECT_ERROR_FOR_UPDATE_CHECK").split("\n")[0]), out.toString());
    }

    private static void copy(String resource, File to) throws Exception {
        try (InputStream in = V5WindowTest.class.getResourceAsStream(resource)) {
            // implayer.zip is made by the build into target/classes
            Files.copy(in != null ? in : Files.newInputStream(new File("target/classes" + resource).toPath()),
                    to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Runs in the child JVM: starts the program, waits for the conversions, reports. */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            // After 75 s it prints TIMEOUT and halts, so a blocked dialog cannot keep the child
            // alive.
            Thread watchdog = new Thread(() -> {
                try { Thread.sleep(75000); } catch (InterruptedException e) { }
                System.out.println("TIMEOUT");
                System.out.flush();
                Runtime.getRuntime().halt(0);
            });
            watchdog.setDaemon(true);
            watchdog.start();
            try {
                run(args);
            } catch (Throwable t) {
                // Printed to stdout so the trace lands in the log and shows in the failing
                // assertion's message.
                t.printStackTrace(System.out);
            }
            System.out.flush();
            // halt ends the JVM even with Swing windows and non-daemon threads still running;
            // shutdown hooks are skipped.
            Runtime.getRuntime().halt(0);
        }

        static ComponentEntry entry(SlideTableV5 table, int row) throws Exception {
            // entryAt is not public, so it is reached by reflection.
            java.lang.reflect.Method m = SlideTableV5.class.getDeclaredMethod("entryAt", int.class);
            m.setAccessible(true);
            return (ComponentEntry) m.invoke(table, row);
        }

        /**
         * Depth-first over the tree; the first button whose text matches exactly, or null.
         */
        static javax.swing.AbstractButton button(java.awt.Container c, String text) {
            for (Component k : c.getComponents()) {
                if (k instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) k).getText()))
                    return (javax.swing.AbstractButton) k;
                if (k instanceof java.awt.Container) {
                    javax.swing.AbstractButton b = button((java.awt.Container) k, text);
                    if (b != null) return b;
                }
            }
            return null;
        }

        static void labels(java.awt.Container c, List<String> out) {
            for (Component k : c.getComponents()) {
                if (k instanceof javax.swing.JLabel && ((javax.swing.JLabel) k).getText() != null) out.add(((javax.swing.JLabel) k).getText());
                if (k instanceof java.awt.Container) labels((java.awt.Container) k, out);
            }
        }

        static void fields(java.awt.Container c, List<javax.swing.JTextField> out) {
            for (Component k : c.getComponents()) {
                // Only showing fields count, so hidden ones cannot shift the positions used by
                // wrongCode, connect (1 and 5) and saveField (the last).
                if (k instanceof javax.swing.JTextField && k.isShowing()) out.add((javax.swing.JTextField) k);
                if (k instanceof java.awt.Container) fields((java.awt.Container) k, out);
            }
        }

        /** A name, company and wrong registration code in the dialog's first fields. */
        static void wrongCode(Window d) {
            List<javax.swing.JTextField> f = new ArrayList<>();
            fields(d, f);
            String[] v = {"Jane Sample", "Acme", "1234-5678-WRONG"};
            // Fills at most three fields, and fewer if fewer are showing.
            for (int i = 0; i < f.size() && i < 3; i++) f.get(i).setText(v[i]);
        }

        static void shown() {
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    System.out.println("SHOWN " + (w.getClass() == javax.swing.JDialog.class ? ((javax.swing.JDialog) w).getTitle() : w.getClass().getName()));
        }

        static void first(String[] files) throws Exception {
            MelrolinForPowerPoint.main(files);
            Window dialog = null;
            // Waits up to 100 × 200 ms = 20 s; if none shows, d stays null and the error lands in
            // the log.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(200);
                for (Window w : Window.getWindows())
                    if (w instanceof com.melrolin.ui.LicenseDialog && w.isShowing()) dialog = w;
            }
            final Window d = dialog;
            SwingUtilities.invokeAndWait(() -> {
                // The agreement is accepted before the code is entered, in one EDT call, so both
                // are done before OK.
                button(d, "I accept the terms in the license agreement").doClick();
                wrongCode(d);
            });
            // invokeLater, because OK may open a modal dialog that would block invokeAndWait until
            // it closed.
            SwingUtilities.invokeLater(() -> button(d, "OK").doClick());
            Thread.sleep(3000);
            shown();
        }

        static void menu(String item) throws Exception {
            for (Window w : Window.getWindows())
                if (w instanceof MainFrame2 && ((MainFrame2) w).getJMenuBar() != null) {
                    javax.swing.JMenuBar bar = ((MainFrame2) w).getJMenuBar();
                    for (int i = 0; i < bar.getMenuCount(); i++)
                        for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
                            final JMenuItem it = bar.getMenu(i).getItem(j);
                            if (it != null && item.equals(it.getText())) {
                                // Windows already showing are excluded, so the new one is the one
                                // the item opened. The search polls for 3 s and stops at the first
                                // new window.
                                List<Window> before = new ArrayList<>();
                                for (Window x : Window.getWindows())
                                    if (x.isShowing()) before.add(x);
                                SwingUtilities.invokeLater(() -> it.doClick());
                                for (int k = 0; k < 30; k++) {
                                    Thread.sleep(100);
                                    for (Window x : Window.getWindows())
                                        if (x.isShowing() && !(x instanceof MainFrame2) && !before.contains(x)) {
                                            System.out.println("MENU " + item + " -> " + x.getClass().getName());
                                            if (x instanceof com.melrolin.ui.AboutDialog) {
                                                List<String> texts = new ArrayList<>();
                                                labels(x, texts);
                                                javax.swing.AbstractButton ok = button(x, "OK");
                                                // The OK button's right edge, in content-pane
                                                // coordinates, must not pass the content pane's
                                                // width.
                                                System.out.println("ABOUT " + texts + " OK INSIDE " + (SwingUtilities.convertPoint(ok, ok.getWidth(), 0,
                                                        ((javax.swing.JDialog) x).getContentPane()).x <= ((javax.swing.JDialog) x).getContentPane().getWidth()));
                                            }
                                            // Disposed so the next menu check finds only its own
                                            // window new.
                                            SwingUtilities.invokeLater(() -> x.dispose());
                                            return;
                                        }
                                }
                            }
                        }
                }
        }

        static void run(String[] all) throws Exception {
            // all[0] is the mode word; the rest go to the program.
            String[] args = Arrays.copyOfRange(all, 1, all.length);
            if (all[0].equals("first")) {
                first(args);
                return;
            }
            if (all[0].equals("update")) {
                MelrolinForPowerPoint.main(args);
                updateDialog("START");
                JMenuItem check = null;
                for (Window w : Window.getWindows())
                    if (w instanceof MainFrame2 && w.isShowing())
                        check = ((com.melrolin.poja.ui.MainMenuBar) ((MainFrame2) w).getJMenuBar()).getCheckUpdateItem();
                // The first two clicks use the server given at start. The third switches to a port
                // the test expects no answer from, for the connect error.
                for (String server : new String[] {null, null, "http://127.0.0.1:9"}) {
                    if (server != null) System.setProperty("melrolin.update.server", server);
                    // invokeLater, because the click ends in a modal message that updateDialog
                    // waits for.
                    SwingUtilities.invokeLater(check::doClick);
                    updateDialog("MENU");
                }
                return;
            }
            MelrolinForPowerPoint.main(args);
            PreviewPanel preview = null;
            for (int i = 0; i < 100 && preview == null; i++) {
                Thread.sleep(200);
                for (Window w : Window.getWindows())
                    if (w instanceof MainFrame2 && w.isShowing() && ((MainFrame2) w).getApp().getView() instanceof PreviewPanel)
                        preview = (PreviewPanel) ((MainFrame2) w).getApp().getView();
            }
            SlideTableV5 table = PreviewPanel.getBrowser(preview);
            // converted when every entry is final
            for (int i = 0; i < 300; i++) {
                boolean done = table.getItemCount() == args.length;
                for (int k = 0; done && k < table.getItemCount(); k++)
                    done = (entry(table, k)).isFinal();
                if (done) break;
                Thread.sleep(200);
            }
            StringBuilder rows = new StringBuilder("ROWS");
            for (int k = 0; k < table.getItemCount(); k++) {
                ComponentEntry e = entry(table, k);
                rows.append(' ').append(e.getSourceName());
                System.out.println("ERRORS " + e.getSourceName() + " " + e.getSource().getErrorCount());
            }
            System.out.println(rows);
            final ComponentEntry first = entry(table, 0);
            final PreviewPanel p = preview;
            SwingUtilities.invokeAndWait(() -> {
                // The menu is built but not shown, and its "Open with" item is clicked directly;
                // this makes the first line in browser.txt.
                JPopupMenu menu = PreviewServerManager.buildPopupMenu(p, first, null);
                for (Component c : menu.getComponents())
                    if (c instanceof JMenuItem && String.valueOf(((JMenuItem) c).getText()).startsWith("Open with"))
                        ((JMenuItem) c).doClick();
            });
            // the entry now shows the server's address: host:port/key
            String address = PreviewServerManager.describePreview(first);
            // The greedy ".*:" takes the last colon before digits and a slash: "localhost:7781/1/"
            // gives 7781.
            int port = Integer.parseInt(address.replaceAll(".*:(\\d+)/.*", "$1"));
            // Fetched on loopback whatever host the address names.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + first.getKey() + "/index.html").openConnection();
            if (c.getResponseCode() == 200) {
                String body;
                try (InputStream in = c.getInputStream()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                // "player page" is printed only when the page refers to an imcontent- folder.
                System.out.println("GET 200" + (body.contains("imcontent-") ? " player page" : ""));
            }
            Thread.sleep(1000);
            menu("Show License Agreement");
            menu("About Melrolin for PowerPoint");
            // the option panels: "Apply to ..." copies the shown file's settings to the listed files
            final Window main = SwingUtilities.getWindowAncestor(preview.getPanel());
            // Row 0 is selected so the option panels show that file before its settings are
            // applied.
            SwingUtilities.invokeAndWait(() -> table.setSelectedIndex(0));
            SwingUtilities.invokeAndWait(() -> button(main, Messages.getString("STR_21")).doClick());
            System.out.println("APPLIED");
            // back to the file list (as after a run without results): the window stays on screen
            SwingUtilities.invokeAndWait(() -> ((MainFrame2) main).getApp().showFileSelectionPanel());
            System.out.println("LIST SHOWN " + main.isShowing());
            // An upload failure is printed and the run goes on, so register and addSetRemove still
            // report.
            try {
                upload(((MainFrame2) main).getApp(), table);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            register();
            addSetRemove(main, table);
        }

        /**
         * Add: a press on the list's header opens the program's open dialog; the chosen file is listed
         * and converted. Its secondary button makes it ready again (no menu) and Browse... sets its save
         * location (in the program's save dialog), which the settings panel shows again after another
         * file was selected; a converted row's preview button opens its preview menu ("Open with").
         * Remove takes it off the list.
         */
        static void addSetRemove(Window main, SlideTableV5 table) throws Exception {
            final File decks = entry(table, 0).getSource().getParentFile();
            // A synthetic single press at (5, 5) on the header. invokeLater, because it opens the
            // modal open dialog.
            SwingUtilities.invokeLater(() -> table.getHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getHeader(),
                    java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
            final javax.swing.JDialog open = (javax.swing.JDialog) showing("Open");
            SwingUtilities.invokeAndWait(() -> {
                // Expects the chooser to be the dialog's first content component.
                javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) open.getContentPane().getComponent(0);
                chooser.setSelectedFile(new File(decks, "added.ppt"));
                chooser.approveSelection();
            });
            // Up to 150 × 200 ms = 30 s for a fourth row that is final.
            for (int i = 0; i < 150 && !(table.getItemCount() == 4 && entry(table, 3).isFinal()); i++)
                Thread.sleep(200);
            System.out.println("ADDED " + entry(table, 3).getSourceName() + " " + table.getItemCount());
            // The table's second component is the scroll pane around the row JTable.
            final javax.swing.JTable rows = (javax.swing.JTable) ((javax.swing.JScrollPane) table.getComponent(1)).getViewport().getView();
            SwingUtilities.invokeAndWait(() -> {
                // options unchanged, as at the window's start: the list's highlight is off while the row's editor starts
                ((MainFrame2) main).getApp().getPanelController().setDirty(false);
                rows.editCellAt(3, 0);
                List<javax.swing.JButton> b = new ArrayList<>();
                for (Component k : ((java.awt.Container) rows.getEditorComponent()).getComponents())
                    collect(k, b);
                // The last button in the row editor is the secondary button.
                b.get(b.size() - 1).doClick();
            });
            // After the secondary press the entry must be initial again and no popup may show.
            System.out.println("SECONDARY " + entry(table, 3).isInitial() + " menu " + popup());
            // invokeLater, because Browse... opens a modal FileDialog.
            SwingUtilities.invokeLater(() -> button(main, Messages.getString("STR_18")).doClick());
            java.awt.FileDialog save = null;
            for (int i = 0; i < 100 && save == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof java.awt.FileDialog && w.isShowing()) save = (java.awt.FileDialog) w;
            }
            final java.awt.FileDialog d = save;
            SwingUtilities.invokeAndWait(() -> {
                // Directory (with a trailing separator) and file are set before the dialog is
                // hidden, so the program takes decks/moved as the save location.
                d.setDirectory(decks.getPath() + File.separator);
                d.setFile("moved");
                d.setVisible(false);
            });
            Thread.sleep(500);
            System.out.println("SAVE " + saveField(main));
            // the changed row's button (now "Impaticize") converts it again, into its new folder: the
            // first press, on the row's editor as the secondary press left it
            SwingUtilities.invokeAndWait(() -> {
                List<javax.swing.JButton> b = new ArrayList<>();
                collect(rows.getEditorComponent(), b);
                // The second-to-last editor button is the row's main button; on converted row 0
                // below, the same position is its preview button.
                b.get(b.size() - 2).doClick();
            });
            // Up to 20 s for the reconverted row to become final.
            for (int i = 0; i < 100 && !entry(table, 3).isFinal(); i++)
                Thread.sleep(200);
            // the preview button of a converted row (enabled as the row is drawn) opens its preview menu
            SwingUtilities.invokeAndWait(() -> {
                rows.editCellAt(0, 0);
                List<javax.swing.JButton> b = new ArrayList<>();
                collect(rows.getEditorComponent(), b);
                System.out.println("PREVIEW BUTTON " + b.get(b.size() - 2).isEnabled());
                b.get(b.size() - 2).doClick();
            });
            // This menu's "Open with" makes the second line in browser.txt.
            final JPopupMenu menu = popup();
            SwingUtilities.invokeAndWait(() -> {
                for (Component c : menu.getComponents())
                    if (c instanceof JMenuItem && String.valueOf(((JMenuItem) c).getText()).startsWith("Open with"))
                        ((JMenuItem) c).doClick();
            });
            // Selecting another row and then row 3 again shows whether the field follows the
            // selected entry.
            SwingUtilities.invokeAndWait(() -> table.setSelectedIndex(0));
            System.out.println("OTHER " + saveField(main));
            SwingUtilities.invokeAndWait(() -> table.setSelectedIndex(3));
            System.out.println("SAVE AGAIN " + saveField(main));
            SwingUtilities.invokeAndWait(() -> button(main, "Remove").doClick());
            StringBuilder rest = new StringBuilder("REMOVED");
            for (int k = 0; k < table.getItemCount(); k++)
                rest.append(' ').append(entry(table, k).getSourceName());
            System.out.println(rest);
        }

        /** The popup menu showing, or null. */
        static JPopupMenu popup() throws Exception {
            // Gives the popup 300 ms to show; null when no popup is on the selection path.
            Thread.sleep(300);
            final JPopupMenu[] shown = new JPopupMenu[1];
            SwingUtilities.invokeAndWait(() -> {
                for (javax.swing.MenuElement e : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
                    if (e instanceof JPopupMenu && ((JPopupMenu) e).isShowing()) shown[0] = (JPopupMenu) e;
            });
            return shown[0];
        }

        static void collect(Component c, List<javax.swing.JButton> out) {
            if (c instanceof javax.swing.JButton) out.add((javax.swing.JButton) c);
            if (c instanceof java.awt.Container)
                for (Component k : ((java.awt.Container) c).getComponents()) collect(k, out);
        }

        static String saveField(Window main) throws Exception {
            final List<javax.swing.JTextField> f = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> fields(main, f));
            // The last showing text field is read as the save location.
            return f.get(f.size() - 1).getText();
        }

        /**
         * FTP upload by the application's own upload task (RemoteUploadManager, made by the main
         * window): its connect dialog connects with the stored account, then the converted entries go
         * to the account's web folder. Connected where the web folder is not (its making declined),
         * the task refuses to upload. The 5.0 window has no upload panel (nothing shows the results
         * panel that would hold it), so a bare list panel takes the task's listing and status.
         */
        static void upload(Messages app, SlideTableV5 table) throws Exception {
            final com.melrolin.ui.UploadTask task = app.getUploadTask();
            System.out.println("UPLOAD TASK " + task.getClass().getName());
            // The task only needs somewhere to put its listing and status; this panel ignores them
            // all.
            task.setStatusPanel(new com.melrolin.ui.ListPanel() {
                public void setListModel(javax.swing.ListModel m) { }
                public void setHeader(String s) { }
                public void setFooter(String s) { }
                public void refresh() { }
                public void addPath(String p) { }
            });
            connect(app, task, null);
            for (int i = 0; i < 50 && !task.isLoaded(); i++)
                Thread.sleep(100);
            System.out.println("LOADED " + task.isLoaded());
            final java.util.Vector v = new java.util.Vector();
            v.add(entry(table, 0).getSource());
            v.add(entry(table, 1).getSource());
            SwingUtilities.invokeAndWait(() -> task.showEntries(v.elements(), false, true));
            // each entry sent gets its label (UploadTask.normalizeName)
            for (int i = 0; i < 200 && ((ConversionSettings) v.get(1)).getLabel() == null; i++)
                Thread.sleep(100);
            System.out.println("UPLOADED " + table.getItemCount());
            // "site" does not exist and its making is declined, so the upload must be refused.
            connect(app, task, "site");
            // invokeLater, because the refusal is a modal dialog.
            SwingUtilities.invokeLater(() -> task.showEntries(v.elements(), false, true));
            javax.swing.JDialog refused = (javax.swing.JDialog) showing(Messages.getString("STR_143"));
            Object message = ((javax.swing.JOptionPane) refused.getContentPane().getComponent(0)).getMessage();
            // The message must name the folder in quotes.
            System.out.println("REFUSED " + String.valueOf(message).contains("\"site\""));
            SwingUtilities.invokeAndWait(() -> button(refused, "OK").doClick());
        }

        /** Connect in the task's connect dialog; another web folder is declined when asked to make it. */
        static void connect(Messages app, com.melrolin.ui.UploadTask task, String folder) throws Exception {
            SwingUtilities.invokeLater(() -> task.showConnectDialog());
            final Window d = showing(com.melrolin.ui.PlayerWindow.lookupString("STR_56"));
            SwingUtilities.invokeAndWait(() -> {
                List<javax.swing.JTextField> f = new ArrayList<>();
                fields(d, f);
                // the stored account replaced the dialog's default server (an address the code names)
                if (!"127.0.0.1".equals(f.get(1).getText())) {
                    button(d, com.melrolin.ui.PlayerWindow.lookupString("STR_51")).doClick();
                    throw new IllegalStateException("server field " + f.get(1).getText());
                }
                // Field 5 is the web folder.
                if (folder != null) f.get(5).setText(folder);
                button(d, com.melrolin.ui.PlayerWindow.lookupString("STR_74")).doClick();
            });
            if (folder != null) {
                Window ask = showing(com.melrolin.ui.PlayerWindow.lookupString("CONFIRM_REM_FOLDER_CREATE_TITLE"));
                // Cancel declines making the folder.
                SwingUtilities.invokeAndWait(() -> button(ask, "Cancel").doClick());
            }
            // the connect task ends with its event (11) to the application
            for (int i = 0; i < 100 && app.getStep() != 11; i++)
                Thread.sleep(100);
        }

        /** Prints the first line of the update check's message and closes it. */
        static void updateDialog(String when) throws Exception {
            final javax.swing.JDialog d = (javax.swing.JDialog) showing("Update Check");
            System.out.println("UPDATE " + when + " " + String.valueOf(((javax.swing.JOptionPane) d.getContentPane().getComponent(0)).getMessage()).split("\n")[0]);
            SwingUtilities.invokeAndWait(d::dispose);
        }

        /**
         * Polls for 10 s for a showing dialog with exactly this title; null if none.
         */
        static Window showing(String title) throws Exception {
            for (int i = 0; i < 100; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle()))
                        return w;
            }
            return null;
        }

        /** Registration Code... in the main window: a wrong code is refused. */
        static void register() throws Exception {
            Window main = null;
            for (Window w : Window.getWindows())
                if (w instanceof MainFrame2 && w.isShowing()) main = w;
            final javax.swing.AbstractButton b = button(main, "Registration Code...");
            SwingUtilities.invokeLater(() -> b.doClick());
            Window dialog = null;
            // Up to 3 s; the first showing dialog of any kind is taken.
            for (int i = 0; i < 30 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof java.awt.Dialog && w.isShowing()) dialog = w;
            }
            final Window d = dialog;
            SwingUtilities.invokeAndWait(() -> wrongCode(d));
            SwingUtilities.invokeLater(() -> button(d, "OK").doClick());
            Thread.sleep(2000);
            System.out.println("REGISTRATION " + d.getClass().getName());
            // Lists the windows showing after OK, including the refusal checked by the licence
            // test.
            shown();
        }
    }
}
