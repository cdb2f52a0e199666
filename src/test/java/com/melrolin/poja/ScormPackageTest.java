package com.melrolin.poja;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import javaplugin.AppletHost;
import javaplugin.PageWindow;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * v4 converter: the SCORM package. The window converts "my links.ppt" to the classic format
 * (.imp) with the SCORM package ticked on the Extra Output Files tab; my-links-scorm.zip holds the
 * schemas, the manifest naming the package's files (the film as written beside the deck,
 * my-links.imp, which the page names), and a page that plays the film from the package's
 * player jar and reports to the LMS's API of the page window (LMSInitialize, then the lesson
 * status and LMSFinish once the film is clicked through). The same Convert writes the extras
 * ticked beside it: the .ipk package, the notes (text and HTML) and the OnCue script; ImPeek -n
 * reads the licence name of the .imp and of the package's jar.
 */
class ScormPackageTest {

    static int drawn(Applet p) {
        BufferedImage im = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        p.paint(im.getGraphics());
        int n = 0;
        // The mask drops the top byte, so only the colour is compared.
        for (int y = 0; y < im.getHeight(); y++) for (int x = 0; x < im.getWidth(); x++) if ((im.getRGB(x, y) & 0xffffff) != 0xffffff) n++;
        return n;
    }

    @Test
    void scormPackagePlaysAndReportsToTheLms(@TempDir File home) throws Exception {
        File ppt = V4WindowTest.deck(home, "/v4/links.ppt", "my links.ppt");
        V4WindowTest.prefs(home);
        String log = runProbe(home, ppt);

        File site = new File(home, "site");
        site.mkdirs();
        TreeSet<String> entries = new TreeSet<>();
        try (ZipFile z = new ZipFile(new File(home, "my-links-scorm.zip"))) {
            for (ZipEntry e : Collections.list(z.entries())) {
                entries.add(e.getName());
                // Entries must sit at the zip's root with unique names: no parent directories are
                // made, and Files.copy refuses an existing target. The IOException is rethrown
                // with the child's log.
                Files.copy(z.getInputStream(e), new File(site, e.getName()).toPath());
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(log, e);
        }
        for (String xsd : new File(ScormPackageTest.class.getResource("/ScormFiles").toURI()).list())
            assertTrue(entries.contains(xsd), xsd + " " + entries);
        // every file the manifest names is in the zip; its launch page and film among them
        org.w3c.dom.Document manifest = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(site, "imsmanifest.xml"));
        List<String> named = new ArrayList<>();
        for (String tag : new String[] { "resource", "file" }) {
            org.w3c.dom.NodeList l = manifest.getElementsByTagName(tag);
            for (int i = 0; i < l.getLength(); i++) named.add(((org.w3c.dom.Element) l.item(i)).getAttribute("href"));
        }
        // The default factory is not namespace-aware, so the tag matches by its literal prefixed
        // name; item(0) is null, and this throws, if the manifest has no location.
        named.add(manifest.getElementsByTagName("adlcp:location").item(0).getTextContent());
        assertTrue(named.containsAll(List.of("my-links.html", "my-links.imp", "metadata.xml")), named.toString());
        assertTrue(entries.containsAll(named), named + " " + entries);

        // the extras of the same Convert: notes as text and HTML, the OnCue script, the IPK package
        assertTrue(new String(Files.readAllBytes(new File(home, "my-links-notes.txt").toPath()), StandardCharsets.UTF_8).contains("1. Slide 1"));
        assertTrue(new String(Files.readAllBytes(new File(home, "my-links-notes.html").toPath()), StandardCharsets.UTF_8).contains("<H2>1. Slide 1</H2>"));
        String script = new String(Files.readAllBytes(new File(home, "my-links-script.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(script.contains("<title=\"my links\">") && script.contains("<!stamp=\"my links.ppt ") && script.contains("<s=\"Slide 1\">"), script);
        List<String> ipk = new ArrayList<>();
        File packaged = new File(home, "packaged-imp.jar");
        try (TarInputStream outer = new TarInputStream(new GZIPInputStream(new java.io.FileInputStream(new File(home, "my-links_1.0_all.ipk"))))) {
            for (TarEntry e = outer.getNextEntry(); e != null; e = outer.getNextEntry()) {
                ipk.add(e.getName());
                if (!e.getName().equals("./data.tar.gz")) continue;
                // data.tar.gz is a gzipped tar nested in the outer tar and is read straight from
                // the outer stream at that entry; it is left open because closing it would close
                // the outer stream.
                TarInputStream data = new TarInputStream(new GZIPInputStream(outer));
                for (TarEntry d = data.getNextEntry(); d != null; d = data.getNextEntry()) {
                    ipk.add(d.getName());
                    if (d.getName().endsWith(".jar")) Files.copy(data, packaged.toPath());
                }
            }
        }
        assertTrue(ipk.containsAll(List.of("./control.tar.gz", "./data.tar.gz", "./home/QtPalmtop/bin/launch_my-links",
                "./home/QtPalmtop/apps/Jeode/my-links.desktop")), ipk.toString());
        // ImPeek -n reads the licence name the converter wrote (none: the program is unregistered)
        for (File f : new File[] { new File(home, "my-links.imp"), packaged }) {
            java.io.ByteArrayOutputStream peek = new java.io.ByteArrayOutputStream();
            java.io.PrintStream out = System.out;
            System.setOut(new java.io.PrintStream(peek, true));
            try {
                // ImPeek is in the default package, which a named package cannot import, hence
                // reflection; stdout is restored in finally even if it throws.
                Class.forName("ImPeek").getMethod("main", String[].class).invoke(null, (Object) new String[] { "-n", f.getPath() });
            } finally {
                System.setOut(out);
            }
            // Only a line separator is printed: the licence name is empty.
            assertEquals(System.lineSeparator(), peek.toString(), f.getName());
        }

        // the page plays from the package alone: the plug-in's loader hides the build's player
        ClassLoader jre = new ClassLoader(AppletHost.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing every com.melrolin class from the parent makes the page load its player
                // only from the package's jar; without it the build's own classes would be found
                // and a package missing its player would still pass.
                if (name.startsWith("com.melrolin.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        };
        AppletHost host = AppletHost.openPage(new File(site, "my-links.html"), jre);
        Applet player = host.getApplet();
        PageWindow window = (PageWindow) AppletHost.getWindow(player);
        try {
            // Polls up to 100 × 50 ms = 5 s until a paint leaves at least 100 pixels that are not
            // pure white.
            for (int i = 0; i < 100 && drawn(player) < 100; i++) Thread.sleep(50);
            assertTrue(drawn(player) >= 100, "blank frame");
            // Calls are recorded as name, a space, then the arguments, so an argument-less call
            // ends in a space. LMSInitialize must come first.
            assertEquals("LMSInitialize ", window.calls.get(0));
            // Up to 300 presses 100 ms apart (30 s) to click the film through until LMSFinish is
            // recorded.
            for (int i = 0; i < 300 && !window.calls.contains("LMSFinish "); i++) {
                player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
                Thread.sleep(100);
            }
            assertTrue(window.calls.contains("LMSSetValue cmi.core.lesson_status completed"), window.calls.toString());
            assertTrue(window.calls.contains("LMSFinish "), window.calls.toString());
        } finally {
            host.close();
        }
    }

    private static String runProbe(File home, File ppt) throws Exception {
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(javaBin,
                "--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED",
                "-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-Duser.home=" + home.getAbsolutePath(),
                "-Dmelrolin.player.home=" + V4WindowTest.playerHome(), "-Dmelrolin.update.server=http://127.0.0.1:9",
                "-cp", V4WindowTest.classPath(), Probe.class.getName(), ppt.getAbsolutePath());
        // user.home and HOME both point at the temp dir so the child reads the prefs written
        // there.
        pb.environment().put("HOME", home.getAbsolutePath());
        pb.redirectErrorStream(true);
        File log = new File(home, "scorm.log");
        pb.redirectOutput(log);
        Process p = pb.start();
        // After 90 s the child is killed; the log is returned either way, and a missing output
        // then fails with it.
        if (!p.waitFor(90, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs in the child JVM: starts the program, sets the options as a user would and converts. */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            new Thread(() -> {
                try {
                    // The program's main is in the default package; it runs on its own thread so
                    // this main can drive the window.
                    Class.forName("MelrolinForPowerPoint").getMethod("main", String[].class).invoke(null, (Object) args);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }).start();
            try {
                File scorm = new File(new File(args[0]).getParentFile(), "my-links-scorm.zip");
                for (int i = 0; i < 300 && !ready(); i++) Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    click("Classic Melrolin file format");
                    for (Component c : V4WindowTest.Probe.showing()) if (c instanceof JTabbedPane) ((JTabbedPane) c).setSelectedIndex(2); // Extra Output Files
                });
                SwingUtilities.invokeAndWait(() -> {
                    click("SCORM package");
                    click(".ipk package");
                    click("Plain text file");
                    click("OnCue script file");
                    AbstractButton notesHtml = null; // the second "HTML file": Exported Notes
                    // The loop keeps the last match, so the last "HTML file" button is clicked;
                    // none found throws on doClick.
                    for (Component c : V4WindowTest.Probe.showing()) if (c instanceof AbstractButton && "HTML file".equals(((AbstractButton) c).getText())) notesHtml = (AbstractButton) c;
                    notesHtml.doClick();
                });
                // invokeLater, so this thread goes straight to polling for the zip instead of
                // waiting on the click.
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof MainFrame) ((FileListPanelV4) ((MainFrame) w).getController().getController()).getStartButton().doClick();
                });
                for (int i = 0; i < 400 && !scorm.exists(); i++) Thread.sleep(100);
                // The zip can exist before it is fully written and before the other extras are;
                // this second gives the Convert time to finish.
                Thread.sleep(1000);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            System.out.flush();
            // halt ends the child without running shutdown hooks or waiting on the program's
            // threads and windows, so the output is flushed on the line above first.
            Runtime.getRuntime().halt(0);
        }

        /** The window shows the file of the command line, its output named (as on the options page). */
        static boolean ready() throws Exception {
            final boolean[] r = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof MainFrame) || ((MainFrame) w).getController() == null || ((MainFrame) w).getController().getResultPanel() == null) continue;
                    java.util.Enumeration e = ((FileListPanelV4) ((MainFrame) w).getController().getController()).getItems();
                    // Ready only once the first item has its output name; with several frames the
                    // last one checked decides.
                    r[0] = e.hasMoreElements() && ((com.melrolin.ui.ProjectFile) e.nextElement()).getCloneName() != null;
                }
            });
            return r[0];
        }

        static void click(String text) {
            for (Component c : V4WindowTest.Probe.showing()) {
                // Prefix match; a null text becomes "null", and disabled buttons are passed over,
                // so the first enabled match is clicked.
                if (c instanceof AbstractButton && String.valueOf(((AbstractButton) c).getText()).startsWith(text) && c.isEnabled()) {
                    ((AbstractButton) c).doClick();
                    return;
                }
            }
            throw new IllegalStateException("no button " + text);
        }
    }
}
