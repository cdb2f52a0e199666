package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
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
 * v4 converter job: the e-mail text of a result. `MelrolinForPowerPoint links.ppt`, Convert; on the
 * results page Connect... to an FTP server on 127.0.0.1, Open examplesoft/version400, Put File: the
 * E-mail tab then shows the message for the uploaded presentation (its page at the server address,
 * with the link to it), and Save... writes that text to links_email_html.txt beside the result.
 * The program runs in its own JVM (home folder from $HOME), driven by the Probe below; the AWT file
 * dialog is the JDK's own one, whose Save button the probe presses.
 */
class EmailTextJobTest {

    @Test
    void uploadedResultsEmailTextIsSavedToAFile(@TempDir File home) throws Exception {
        File ppt = new File(home, "links.ppt");
        Files.copy(EmailTextJobTest.class.getResourceAsStream("/v4/links.ppt"), ppt.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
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
            List<String> out = runProbe(home, ppt, String.valueOf(port));
            assertTrue(new File(root, "www/examplesoft/version400/links-imp.jar").exists(), out.toString());
            String shown = null;
            for (String l : out) {
                if (l.startsWith("SHOWN ")) shown = new String(Base64.getDecoder().decode(l.substring(6)), StandardCharsets.UTF_8);
            }
            assertTrue(shown != null && shown.contains("<a href=\"http://127.0.0.1/www/examplesoft/version400/links.html\">"),
                    out.toString());
            File saved = new File(home, "links_email_html.txt");
            assertTrue(saved.exists(), out.toString());
            assertEquals(shown, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }

    /** The folder holding version400/PlayerClasses400.jar, which the build makes (the player home). */
    private static String playerHome() throws Exception {
        java.net.URL u = EmailTextJobTest.class.getResource("/version400/PlayerClasses400.jar");
        return u == null ? "" : new File(u.toURI()).getParentFile().getParent();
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

    private static List<String> runProbe(File home, File ppt, String port) throws Exception {
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(javaBin,
                "--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED",
                "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
                "-Duser.home=" + home.getAbsolutePath(), "-Dmelrolin.player.home=" + playerHome(),
                "-Dmelrolin.update.server=http://127.0.0.1:9", "-Dsun.awt.disableGtkFileDialogs=true",
                "-cp", classPath(), Probe.class.getName(), ppt.getAbsolutePath(), port);
        pb.environment().put("HOME", home.getAbsolutePath());
        pb.redirectErrorStream(true);
        File log = new File(home, "probe.log");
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

    /** Runs in the child JVM: starts the program and works its windows as a user would. */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            Thread watchdog = new Thread(() -> {
                try { Thread.sleep(70000); } catch (InterruptedException e) { }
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
            new Thread(() -> {
                try {
                    Class.forName("MelrolinForPowerPoint").getMethod("main", String[].class)
                            .invoke(null, (Object) new String[] { args[0] });
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }).start();
            waitFor("Names Only");
            for (int i = 0; i < 100 && !outputNamed(); i++) Thread.sleep(100);
            // Convert (once the window enables it): the results page follows
            final javax.swing.JButton[] convert = new javax.swing.JButton[1];
            for (int i = 0; i < 100 && (convert[0] == null || !convert[0].isEnabled()); i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof MainFrame) convert[0] = ((Document2) ((MainFrame) w).getController().getController()).getStartButton();
                    }
                });
            }
            SwingUtilities.invokeLater(() -> convert[0].doClick());
            waitFor("Connect...");
            SwingUtilities.invokeAndWait(() -> lists().get(0).setSelectedIndex(0));
            SwingUtilities.invokeLater(() -> click("Connect..."));
            for (int i = 0; i < 100 && !titleShowing("Connect to Server"); i++) Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof Dialog) || !w.isShowing()) continue;
                    List<JTextComponent> f = new ArrayList<>();
                    fields(w, f);
                    String[] values = { "127.0.0.1", args[1], "test", "secret", "www", "127.0.0.1/www" };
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
            SwingUtilities.invokeAndWait(() -> { lists().get(1).setSelectedIndex(0); clickExact("Open"); });
            for (int i = 0; i < 100 && !"version400".equals(remoteEntry(1)); i++) Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { lists().get(1).setSelectedIndex(1); clickExact("Open"); });
            Thread.sleep(500);
            SwingUtilities.invokeLater(() -> clickExact("Put File"));
            // the upload is over when the results page shows its e-mail text
            final String[] text = new String[1];
            for (int i = 0; i < 150 && (text[0] == null || text[0].isEmpty()); i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (!w.isShowing()) continue;
                        List<Component> all = new ArrayList<>();
                        collect(w, all);
                        for (Component c : all) {
                            if (c instanceof JTabbedPane) {
                                JTabbedPane t = (JTabbedPane) c;
                                for (int k = 0; k < t.getTabCount(); k++) if ("E-mail".equals(t.getTitleAt(k))) t.setSelectedIndex(k);
                            }
                            if (c instanceof JTextArea && !((JTextArea) c).isEditable()) text[0] = ((JTextArea) c).getText();
                        }
                    }
                });
            }
            System.out.println("SHOWN " + Base64.getEncoder().encodeToString(text[0].getBytes(StandardCharsets.UTF_8)));
            SwingUtilities.invokeLater(() -> clickExact("Save..."));
            FileDialog dialog = null;
            for (int i = 0; i < 50 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) if (w instanceof FileDialog && w.isShowing()) dialog = (FileDialog) w;
            }
            // the dialog offers links_email_html.txt in the result's folder: its Save button
            final FileDialog fd = dialog;
            SwingUtilities.invokeAndWait(() -> {
                List<Component> all = new ArrayList<>();
                collect(fd, all);
                for (Component c : all) {
                    if (c instanceof Button && "Save".equals(((Button) c).getLabel())) {
                        c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Save"));
                    }
                }
            });
            File saved = new File(new File(args[0]).getParentFile(), "links_email_html.txt");
            for (int i = 0; i < 50 && !saved.exists(); i++) Thread.sleep(100);
            Thread.sleep(300);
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

        /** The options page has named the item's output: the window is ready to convert. */
        static boolean outputNamed() {
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame) {
                    java.util.Enumeration e = ((Document2) ((MainFrame) w).getController().getController()).getItems();
                    return e.hasMoreElements() && ((com.melrolin.ui.ProjectFile) e.nextElement()).getCloneName() != null;
                }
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
            List<String> shown = new ArrayList<>();
            for (Window w : Window.getWindows()) if (w.isShowing()) shown.add(w.getClass().getSimpleName() + " " + w.getName());
            throw new IllegalStateException("never showed: " + text + " (windows: " + shown + ")");
        }
    }
}
