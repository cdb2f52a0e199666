package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * v4 converter job: `MelrolinForPowerPoint file.ppt` opens its window. On the first start (no
 * preferences yet) the licence agreement comes first, and a wrong registration code is refused
 * ("Invalid Registration Information"), the program staying unregistered. With preferences the
 * main window shows the presentation given on the command line with the stored default settings
 * (new -imp.jar format, extra compression on). Each start runs in its own JVM with its own home
 * folder (the preferences folder comes from $HOME), driven by the Probe below.
 */
class V4WindowJobTest {

    @Test
    void firstStartRefusesWrongCodeThenWindowShowsTheFile(@TempDir File home) throws Exception {
        File ppt = new File(home, "links.ppt");
        Files.copy(V4WindowJobTest.class.getResourceAsStream("/v4/links.ppt"), ppt.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        List<String> first = runProbe(home, "first", ppt);
        assertTrue(first.contains("REFUSED"), first.toString());

        // The preferences file of the first start may or may not exist now; start with one.
        File prefsDir = new File(home, ".local/share/ExampleSoft/Melrolin for PowerPoint/4");
        prefsDir.mkdirs();
        File prefs = new File(prefsDir, "imp4ppt.prefs");
        if (!prefs.exists()) {
            Files.write(prefs.toPath(), new byte[0]);
        }
        List<String> second = runProbe(home, "window", ppt);
        assertTrue(second.contains("FILE links.ppt"), second.toString());
        assertTrue(second.contains("FORMAT new true"), second.toString());
        assertTrue(second.contains("COMPRESS true"), second.toString());
    }

    /**
     * FTP upload from the results: Connect... opens the account dialog, the uploader connects to an
     * FTP server on 127.0.0.1 and lists the web documents folder, Open goes down to
     * examplesoft/version400 (where the files must go) and Put File sends the selected result there.
     * The results page is shown with the presentation of the list and a result file beside it (as
     * after a conversion).
     */
    @Test
    void resultsPutFileUploadsToLocalServer(@TempDir File home) throws Exception {
        File ppt = new File(home, "links.ppt");
        Files.copy(V4WindowJobTest.class.getResourceAsStream("/v4/links.ppt"), ppt.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        File result = new File(home, "links-imp.jar");
        Files.write(result.toPath(), "result".getBytes(StandardCharsets.UTF_8));
        File prefsDir = new File(home, ".local/share/ExampleSoft/Melrolin for PowerPoint/4");
        prefsDir.mkdirs();
        Files.write(new File(prefsDir, "imp4ppt.prefs").toPath(), new byte[0]);

        File root = new File(home, "ftp");
        new File(root, "www/examplesoft/version400").mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("test");
        user.setPassword("secret");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(java.util.Arrays.<Authority>asList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            int port = ((DefaultFtpServer) server).getListener("default").getPort();
            List<String> out = runProbe(home, "ftp", ppt, String.valueOf(port));
            assertTrue(out.contains("LISTED examplesoft"), out.toString());
            File uploaded = new File(root, "www/examplesoft/version400/links-imp.jar");
            assertTrue(uploaded.exists(), out.toString());
            assertEquals("result", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }

    /** The test's class path (surefire puts it in java.class.path, a launcher in its class loader). */
    private static String classPath() throws Exception {
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl instanceof java.net.URLClassLoader) {
            for (java.net.URL u : ((java.net.URLClassLoader) cl).getURLs()) {
                cp.append(File.pathSeparator).append(new File(u.toURI()));
            }
        }
        cp.append(File.pathSeparator).append(new File(ImpExporter.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        cp.append(File.pathSeparator).append(new File(Probe.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        return cp.toString();
    }

    private static List<String> runProbe(File home, String mode, File ppt, String... more) throws Exception {
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String libPath = new File("target/native").getAbsolutePath();
        ProcessBuilder pb = new ProcessBuilder(javaBin,
                "--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED",
                "-Djava.library.path=" + libPath, "-Duser.home=" + home.getAbsolutePath(),
                "-Dmelrolin.update.server=http://127.0.0.1:9",
                "-cp", classPath(), Probe.class.getName(), mode, ppt.getAbsolutePath(), more.length > 0 ? more[0] : "");
        pb.environment().put("HOME", home.getAbsolutePath());
        pb.redirectErrorStream(true);
        File log = new File(home, mode + ".log");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        List<String> lines = new ArrayList<>();
        String all = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        for (String l : all.split("\n")) {
            lines.add(l.trim());
        }
        assertEquals(0, p.exitValue(), all);
        return lines;
    }

    /** Runs in the child JVM: starts the program and reports what its windows show. */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            // whatever happens, the probe ends: a watchdog, and halt after the steps
            Thread watchdog = new Thread(() -> {
                try { Thread.sleep(60000); } catch (InterruptedException e) { }
                System.out.println("TIMEOUT");
                System.out.flush();
                Runtime.getRuntime().halt(0);
            });
            watchdog.setDaemon(true);
            watchdog.start();
            try {
                run(args);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            System.out.flush();
            Runtime.getRuntime().halt(0);
        }

        static void run(String[] args) throws Exception {
            String mode = args[0];
            new Thread(() -> {
                try {
                    Class.forName("MelrolinForPowerPoint").getMethod("main", String[].class)
                            .invoke(null, (Object) new String[] { args[1] });
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }).start();
            if (mode.equals("first")) {
                waitFor("I accept");
                click("I accept");
                SwingUtilities.invokeAndWait(() -> {
                    List<JTextComponent> fields = new ArrayList<>();
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing()) fields(w, fields);
                    }
                    fields.get(fields.size() - 3).setText("Some Body");
                    fields.get(fields.size() - 2).setText("Some Org");
                    fields.get(fields.size() - 1).setText("WRONG-CODE-1234");
                });
                SwingUtilities.invokeLater(() -> click("OK"));
                for (int i = 0; i < 100 && !titleShowing("Invalid Registration"); i++) Thread.sleep(100);
                System.out.println(titleShowing("Invalid Registration") ? "REFUSED" : "NOT REFUSED");
            } else if (mode.equals("ftp")) {
                waitFor("Names Only");
                for (int i = 0; i < 100 && !resultsReady(); i++) Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof MainFrame) {
                            ApplicationBase app = ((MainFrame) w).getController();
                            java.util.Vector results = new java.util.Vector();
                            for (java.util.Enumeration e = ((Document2) app.getController()).getItems(); e.hasMoreElements();) {
                                results.add(e.nextElement());
                            }
                            app.showResults(results);
                        }
                    }
                });
                waitFor("Connect...");
                SwingUtilities.invokeAndWait(() -> lists().get(0).setSelectedIndex(0));
                SwingUtilities.invokeLater(() -> click("Connect..."));
                for (int i = 0; i < 100 && !titleShowing("Connect to Server"); i++) Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (!(w instanceof Dialog) || !w.isShowing()) continue;
                        List<JTextComponent> f = new ArrayList<>();
                        fields(w, f);
                        String[] values = { "127.0.0.1", args[2], "test", "secret", "www", "127.0.0.1/www" };
                        for (int i = 0; i < values.length; i++) f.get(i).setText(values[i]);
                    }
                    click("Passive");
                    AbstractButton ensure = find("Upon connecting");
                    if (ensure.isSelected()) ensure.doClick();
                });
                SwingUtilities.invokeLater(() -> clickExact("Connect"));
                // a new account asks whether to save it first
                for (int i = 0; i < 50 && remoteEntry(0) == null; i++) {
                    final AbstractButton[] yes = new AbstractButton[1];
                    SwingUtilities.invokeAndWait(() -> yes[0] = find("Yes"));
                    if (yes[0] != null) {
                        SwingUtilities.invokeLater(() -> clickExact("Yes"));
                        break;
                    }
                    Thread.sleep(100);
                }
                for (int i = 0; i < 100 && remoteEntry(0) == null; i++) Thread.sleep(100);
                System.out.println("LISTED " + remoteEntry(0));
                SwingUtilities.invokeAndWait(() -> { lists().get(1).setSelectedIndex(0); clickExact("Open"); });
                for (int i = 0; i < 100 && !"version400".equals(remoteEntry(1)); i++) Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> { lists().get(1).setSelectedIndex(1); clickExact("Open"); });
                Thread.sleep(500);
                SwingUtilities.invokeAndWait(() -> lists().get(0).setSelectedIndex(0));
                SwingUtilities.invokeLater(() -> clickExact("Put File"));
                File target = new File(args[1]).getParentFile();
                File uploaded = new File(target, "ftp/www/examplesoft/version400/links-imp.jar");
                for (int i = 0; i < 150 && !(uploaded.exists() && uploaded.length() > 0); i++) Thread.sleep(100);
                Thread.sleep(300);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof Dialog) System.out.println("DIALOG " + ((Dialog) w).getTitle());
                }
            } else {
                waitFor("Names Only");
                for (int i = 0; i < 100 && !resultsReady(); i++) Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (!w.isShowing()) continue;
                        List<Component> all = new ArrayList<>();
                        collect(w, all);
                        for (Component c : all) {
                            if (c instanceof JList && ((JList) c).getModel().getSize() > 0) {
                                System.out.println("FILE " + ((File) ((JList) c).getModel().getElementAt(0)).getName());
                            }
                            if (c instanceof AbstractButton) {
                                String t = ((AbstractButton) c).getText();
                                if (t != null && t.startsWith("New Melrolin file format"))
                                    System.out.println("FORMAT new " + ((AbstractButton) c).isSelected());
                                if (t != null && t.startsWith("Apply extra compression"))
                                    System.out.println("COMPRESS " + ((AbstractButton) c).isSelected());
                            }
                        }
                    }
                });
            }
        }

        static void collect(Container c, List<Component> out) {
            for (Component k : c.getComponents()) {
                if (k.isShowing()) out.add(k);
                if (k instanceof Container) collect((Container) k, out);
            }
        }

        static void fields(Container c, List<JTextComponent> out) {
            for (Component k : c.getComponents()) {
                if (k instanceof JTextComponent && k.isShowing() && ((JTextComponent) k).isEditable()) out.add((JTextComponent) k);
                if (k instanceof Container) fields((Container) k, out);
            }
        }

        static AbstractButton find(String text) {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                List<Component> all = new ArrayList<>();
                collect(w, all);
                for (Component c : all) {
                    if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null
                            && ((AbstractButton) c).getText().startsWith(text) && c.isEnabled()) return (AbstractButton) c;
                }
            }
            return null;
        }

        /** The window is set up: the results page exists and the file of the command line is listed. */
        static boolean resultsReady() {
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame && ((MainFrame) w).getController().getResultPanel() != null
                        && ((MainFrame) w).getController().getResultPanel().getView() != null
                        && ((Document2) ((MainFrame) w).getController().getController()).getItemCount() > 0) return true;
            }
            return false;
        }

        static List<JList> lists() {
            List<JList> out = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                List<Component> all = new ArrayList<>();
                collect(w, all);
                for (Component c : all) if (c instanceof JList) out.add((JList) c);
            }
            return out;
        }

        /** The name of the row of the remote folder list (the second list of the results page), or null. */
        static String remoteEntry(int row) throws Exception {
            final String[] name = new String[1];
            SwingUtilities.invokeAndWait(() -> {
                List<JList> ls = lists();
                if (ls.size() > 1 && ls.get(1).getModel().getSize() > row) name[0] = String.valueOf(ls.get(1).getModel().getElementAt(row));
            });
            return name[0];
        }

        static void clickExact(String text) {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing()) continue;
                List<Component> all = new ArrayList<>();
                collect(w, all);
                for (Component c : all) {
                    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isEnabled()) {
                        ((AbstractButton) c).doClick();
                        return;
                    }
                }
            }
        }

        static void click(String text) {
            AbstractButton b = find(text);
            if (b != null) b.doClick();
        }

        static boolean titleShowing(String part) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle() != null
                        && ((Dialog) w).getTitle().contains(part)) return true;
            }
            return false;
        }

        static void waitFor(String text) throws Exception {
            for (int i = 0; i < 300; i++) {
                final AbstractButton[] b = new AbstractButton[1];
                SwingUtilities.invokeAndWait(() -> b[0] = find(text));
                if (b[0] != null) return;
                Thread.sleep(100);
            }
            throw new IllegalStateException("never showed: " + text);
        }
    }
}
