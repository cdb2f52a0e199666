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
 * v4 converter: `MelrolinForPowerPoint file.ppt` opens its window. On the first start (no
 * preferences yet) the licence agreement comes first, and a wrong registration code is refused
 * ("Invalid Registration Information"), the program staying unregistered. With preferences the
 * main window shows the presentation given on the command line with the stored default settings
 * (new -imp.jar format, extra compression on); `MelrolinForPowerPointJapan` opens the same window.
 * Each start runs in its own JVM with its own home folder (the preferences folder comes from $HOME),
 * driven by the Probe below.
 */
class V4WindowTest {

    @Test
    void firstStartRefusesWrongCodeThenWindowShowsTheFile(@TempDir File home) throws Exception {
        File ppt = deck(home, "/v4/links.ppt", "links.ppt");

        List<String> first = runProbe(home, "first", ppt);
        assertTrue(first.contains("REFUSED"), first.toString());

        // The preferences file of the first start may or may not exist now; start with one.
        prefs(home);
        List<String> second = runProbe(home, "window", ppt);
        assertTrue(second.contains("FILE links.ppt"), second.toString());
        assertTrue(second.contains("FORMAT new true"), second.toString());
        assertTrue(second.contains("COMPRESS true"), second.toString());
        assertTrue(second.contains("ABOUT OK INSIDE true"), second.toString());

        // the Japanese edition's start opens the same window
        List<String> japan = runProbe(home, "japan", ppt);
        assertTrue(japan.contains("FILE links.ppt"), japan.toString());
    }

    /**
     * FTP upload from the results: Connect... opens the account dialog, the uploader connects to an
     * FTP server on 127.0.0.1 and lists the web documents folder, Open goes down to
     * examplesoft/version400 (where the files must go) and Put File, with Include HTML ticked, sends the
     * selected result there byte for byte (binary type) with its page;
     * the E-mail tab then shows the message for the uploaded presentation (its page at the server
     * address) and Save... writes that text to links_email_html.txt beside the result.
     * The results page is shown with the presentation of the list and a result file beside it (as
     * after a conversion).
     */
    @Test
    void resultsPutFileUploadsToLocalServer(@TempDir File home) throws Exception {
        File ppt = deck(home, "/v4/links.ppt", "links.ppt");
        File result = new File(home, "links-imp.jar");
        Files.write(result.toPath(), "result\r\n".getBytes(StandardCharsets.UTF_8));
        prefs(home);

        File root = new File(home, "ftp");
        new File(root, "www/examplesoft/version400").mkdirs();
        FtpServer server = ftpServer(root);
        try {
            int port = ((DefaultFtpServer) server).getListener("default").getPort();
            List<String> out = runProbe(home, "ftp", ppt, String.valueOf(port));
            assertTrue(out.contains("LISTED examplesoft"), out.toString());
            File uploaded = new File(root, "www/examplesoft/version400/links-imp.jar");
            assertTrue(uploaded.exists(), out.toString());
            assertEquals("result\r\n", new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));
            assertTrue(new String(Files.readAllBytes(new File(root, "www/examplesoft/version400/links.html").toPath()),
                    StandardCharsets.UTF_8).contains("examplesoft/version400/links-imp.jar"), out.toString());
            String shown = null;
            for (String l : out) {
                if (l.startsWith("SHOWN ")) shown = new String(java.util.Base64.getDecoder().decode(l.substring(6)), StandardCharsets.UTF_8);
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

    /**
     * Update check: the setting melrolin.update.server points the check at an HTTP server on
     * 127.0.0.1, whose update file names a newer version; the window offers the download page.
     */
    @Test
    void updateCheckReadsTheLocalServer(@TempDir File home) throws Exception {
        File ppt = deck(home, "/v4/links.ppt", "links.ppt");
        prefs(home);
        List<String> asked = java.util.Collections.synchronizedList(new ArrayList<String>());
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "currentversion=9.0.0\nbuildletter=a\nupdate_url=http://127.0.0.1/download.html\n"
                    .getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            List<String> out = runProbe(home, "update", ppt, String.valueOf(http.getAddress().getPort()));
            assertEquals(List.of("/update/update-imp4ppt4.txt"), asked);
            assertTrue(out.contains("OFFERED 9.0.0a"), out.toString());
        } finally {
            http.stop(0);
        }
    }

    /**
     * Convert: the presentation of the list is converted to the new format (-imp.jar: the film
     * a.imp, the settings and the player classes) with its HTML page, and the extras checked on the
     * Extra Output Files tab: the ZIP package. The presentation's first slide has a sound (sound.ppt:
     * links.ppt with a half-second 440 Hz WAV at 22050 Hz, named by the slide's transition): the
     * film's player plays it at 8 kHz for its length. The -imp.jar plays on its own in the film
     * window, which the space bar and a click move on through the slides; converted with "Include
     * playback controls", its window has the control bar below the film.
     */
    @Test
    void convertWritesJarPageAndZip(@TempDir File home) throws Exception {
        File ppt = deck(home, "/v4/sound.ppt", "links.ppt");
        prefs(home);
        List<String> out = runProbe(home, "convert", ppt);
        File jar = new File(home, "links-imp.jar");
        assertTrue(jar.exists(), out.toString());
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(jar)) {
            assertTrue(z.getEntry("a.imp") != null && z.getEntry("ImpSettings.properties") != null
                    && z.getEntry("com/melrolin/v400/ImPlayer.class") != null, out.toString());
        }
        assertTrue(new String(Files.readAllBytes(new File(home, "links.html").toPath()), StandardCharsets.UTF_8)
                .contains("links-imp.jar"));
        // the -imp.jar plays on its own: its Main-Class (from the jar alone) shows the film in a window
        int plainHeight;
        try (java.net.URLClassLoader alone = new java.net.URLClassLoader(new java.net.URL[] { jar.toURI().toURL() },
                ClassLoader.getPlatformClassLoader())) {
            com.melrolin.players.RecordingMixerProvider.played.reset();
            java.awt.Frame viewer = runJar(alone, jar);
            assertEquals("links", viewer.getTitle());
            java.awt.Component player = viewer.getComponent(0);
            plainHeight = player.getHeight();
            java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(player.getWidth(), player.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            player.paint(shot.getGraphics());
            int drawn = 0;
            for (int y = 0; y < shot.getHeight(); y++) for (int x = 0; x < shot.getWidth(); x++) if ((shot.getRGB(x, y) & 0xffffff) != 0xffffff) drawn++;
            // the slide's sound: 4000 samples of the tone (440 Hz: about 440 sign changes)
            for (int i = 0; i < 50 && com.melrolin.players.RecordingMixerProvider.played.size() < 8000; i++) Thread.sleep(100);
            byte[] pcm = com.melrolin.players.RecordingMixerProvider.played.toByteArray();
            javax.sound.sampled.AudioFormat f = com.melrolin.players.RecordingMixerProvider.lastFormat;
            boolean big = f == null || f.isBigEndian();
            int changes = 0, last = 0;
            for (int i = 0; i + 1 < Math.min(pcm.length, 8000); i += 2) {
                int v = big ? (short) ((pcm[i] << 8) | (pcm[i + 1] & 255)) : (short) ((pcm[i + 1] << 8) | (pcm[i] & 255));
                if (Math.abs(v) > 500 && last != 0 && (v > 0) != (last > 0)) changes++;
                if (Math.abs(v) > 500) last = v;
            }
            assertTrue(drawn > 100, "blank film window: " + drawn);
            // the space bar (to the window's focus) moves the film on to slide 2, a click to its end
            java.awt.Robot robot = new java.awt.Robot();
            robot.keyPress(java.awt.event.KeyEvent.VK_SPACE);
            robot.keyRelease(java.awt.event.KeyEvent.VK_SPACE);
            int[] one = shot.getRGB(0, 0, shot.getWidth(), shot.getHeight(), null, 0, shot.getWidth());
            for (int i = 0; i < 50 && java.util.Arrays.equals(one, pixels(player)); i++) Thread.sleep(100);
            assertTrue(!java.util.Arrays.equals(one, pixels(player)), "slide 1 after the space bar");
            Thread.sleep(1000);
            java.lang.reflect.Field ended = player.getClass().getDeclaredField("ended");
            ended.setAccessible(true);
            player.dispatchEvent(new java.awt.event.MouseEvent(player, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            for (int i = 0; i < 50 && !ended.getBoolean(player); i++) Thread.sleep(100);
            viewer.dispose();
            assertTrue(pcm.length >= 8000 && Math.abs(changes - 440) < 20, pcm.length + " bytes played, " + changes + " sign changes");
            assertTrue(ended.getBoolean(player), "slide 2 after a click");
        }
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(new File(home, "links.zip"))) {
            assertTrue(z.size() >= 2, out.toString());
            // the package's page plays in the applet host: the player draws the slide's outlines
            File site = new File(home, "site");
            site.mkdirs();
            for (java.util.zip.ZipEntry e : java.util.Collections.list(z.entries())) {
                Files.copy(z.getInputStream(e), new File(site, e.getName()).toPath());
            }
            javaplugin.AppletHost host = javaplugin.AppletHost.openPage(new File(site, "links.html"),
                    V4WindowTest.class.getClassLoader());
            try {
                Thread.sleep(2000);
                java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(400, 300,
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = shot.getGraphics();
                host.getApplet().paint(g);
                g.dispose();
                int drawn = 0;
                for (int y = 0; y < 300; y++) for (int x = 0; x < 400; x++) if ((shot.getRGB(x, y) & 0xffffff) != 0xffffff) drawn++;
                assertTrue(drawn > 100, "blank frame: " + drawn);
            } finally {
                host.close();
            }
        }
        // with "Include playback controls" the window shows the control bar below the film, in the
        // settings' colours: its forward half moves on a slide, its back half returns to the first,
        // and a click on the film still moves on
        jar.delete();
        new File(home, "links.zip").delete();
        out = runProbe(home, "convert", ppt, "Include playback controls,Zip package");
        java.util.Properties settings = new java.util.Properties();
        try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(jar)) {
            settings.load(z.getInputStream(z.getEntry("ImpSettings.properties")));
        }
        try (java.net.URLClassLoader alone = new java.net.URLClassLoader(new java.net.URL[] { jar.toURI().toURL() },
                ClassLoader.getPlatformClassLoader())) {
            java.awt.Frame viewer = runJar(alone, jar);
            java.awt.Component player = viewer.getComponent(0);
            int w = player.getWidth(), h = player.getHeight(), film = w * (h - 20);
            assertEquals(plainHeight + 20, h, settings + " " + out);
            int[] one = pixels(player);
            String bar = String.format("%06X", one[film + 10 * w + 5] & 0xffffff);
            assertTrue(bar.equals(settings.getProperty("COLOR0")) || bar.equals(settings.getProperty("COLOR0A")), bar + " " + settings);
            int[] slide1 = java.util.Arrays.copyOf(one, film);
            java.util.function.Supplier<int[]> shown = () -> java.util.Arrays.copyOf(pixels(player), film);
            player.dispatchEvent(new java.awt.event.MouseEvent(player, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, w * 3 / 4, h - 10, 1, false));
            for (int i = 0; i < 50 && java.util.Arrays.equals(slide1, shown.get()); i++) Thread.sleep(100);
            assertTrue(!java.util.Arrays.equals(slide1, shown.get()), "slide 1 after the bar's forward half");
            player.dispatchEvent(new java.awt.event.MouseEvent(player, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, w / 4, h - 10, 1, false));
            for (int i = 0; i < 50 && !java.util.Arrays.equals(slide1, shown.get()); i++) Thread.sleep(100);
            assertTrue(java.util.Arrays.equals(slide1, shown.get()), "not slide 1 after the bar's back half");
            Thread.sleep(1000); // the slide's sound plays out
            player.dispatchEvent(new java.awt.event.MouseEvent(player, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            for (int i = 0; i < 50 && java.util.Arrays.equals(slide1, shown.get()); i++) Thread.sleep(100);
            viewer.dispose();
            assertTrue(!java.util.Arrays.equals(slide1, shown.get()), "slide 1 after a click on the film");
        }
    }

    /** Starts the -imp.jar's Main-Class from the jar alone (its own class loader): its window, a second after it shows. */
    static java.awt.Frame runJar(java.net.URLClassLoader alone, File jar) throws Exception {
        try (java.util.jar.JarFile jf = new java.util.jar.JarFile(jar)) {
            alone.loadClass(jf.getManifest().getMainAttributes().getValue("Main-Class"))
                    .getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
        java.awt.Frame viewer = null;
        for (int i = 0; i < 50 && viewer == null; i++) {
            Thread.sleep(100);
            for (java.awt.Frame f : java.awt.Frame.getFrames()) if (f.isShowing() && f.getClass().getClassLoader() == alone) viewer = f;
        }
        Thread.sleep(1000);
        return viewer;
    }

    /**
     * Progress and results: each conversion's progress page counts its listed file ("File 1 of 1");
     * with the OnCue script and notes text ticked, Skip pressed while the
     * presentation converts leaves no output; converted again, the results page's Delete File
     * removes the -imp.jar with its page, script and notes (Preview before it hands the page to the
     * browser). The Mobile edition (Switch Views) converts to links.imp, which Preview plays in the
     * film viewer.
     */
    @Test
    void skipDeleteAndMobilePreview(@TempDir File home) throws Exception {
        File ppt = deck(home, "/v4/links.ppt", "links.ppt");
        prefs(home);
        // the browser stand-in, where BrowserLauncher looks for Internet Explorer (relative to the working folder)
        File browser = new File(home, "C:\\Program Files\\Internet Explorer\\iexplore.exe");
        Files.write(browser.toPath(), "#!/bin/sh\necho \"$1\" > opened.txt\n".getBytes(StandardCharsets.UTF_8));
        browser.setExecutable(true);
        List<String> out = runProbe(home, "results", ppt);
        assertTrue(out.contains("SKIPPED []") && out.contains("PAGE true"), out.toString());
        assertEquals(List.of("COUNT File 1 of 1"), out.stream().filter(l -> l.startsWith("COUNT")).distinct().toList(), out.toString());
        assertTrue(out.contains("WROTE [links-imp.jar, links-notes.txt, links-script.txt, links.html]"), out.toString());
        assertEquals("file://" + new File(home, "links.html").getAbsolutePath(),
                new String(Files.readAllBytes(new File(home, "opened.txt").toPath()), StandardCharsets.UTF_8).trim());
        assertTrue(out.contains("DELETED []"), out.toString());
        assertTrue(out.contains("VIEWER links links.imp"), out.toString());
        assertTrue(new File(home, "links.imp").length() > 0, out.toString());
    }

    /**
     * A .pptx's speaker notes (four paragraphs on slide 2) reach the notes text, the notes HTML (a
     * line "<b>&" escaped) and the OnCue script ticked on the Extra Output Files tab, as a .ppt's do.
     */
    @Test
    void pptxNotesReachNotesAndScript(@TempDir File home) throws Exception {
        File pptx = new File(home, "talk.pptx");
        PresentationFilmTest.readerDeck(pptx, (name, part) -> part.replace("two</a:t></a:r>",
                "two</a:t></a:r></a:p><a:p><a:r><a:t>Second</a:t></a:r></a:p><a:p><a:r><a:t>Third</a:t></a:r></a:p><a:p><a:r><a:t>&lt;b&gt;&amp;</a:t></a:r>")).close();
        prefs(home);
        List<String> out = runProbe(home, "convert", pptx, "OnCue script file,Plain text file,HTML file");
        List<String> notes = Files.readAllLines(new File(home, "talk-notes.txt").toPath());
        assertTrue(notes.containsAll(List.of("Speaker notes of slide two", "Second", "Third")), notes + " " + out);
        assertTrue(Files.readAllLines(new File(home, "talk-script.txt").toPath()).containsAll(List.of("Speaker notes of slide two", "Third")), out.toString());
        String html = Files.readString(new File(home, "talk-notes.html").toPath());
        assertTrue(html.contains("<P>&lt;b&gt;&amp; </P>"), html + " " + out);
    }


    /** Output settings copied to an item whose output name was never set give it its default name. */
    @Test
    void copiedOutputSettingsNameAnUnnamedItemByItsSource(@TempDir File home) throws Exception {
        PresentationItem to = new PresentationItem(new File(home, "second.ppt").getPath());
        PresentationItem.copyOutputSettings(new PresentationItem(new File(home, "links.ppt").getPath()), to);
        assertEquals(new File(home, "second-imp.jar"), to.asFile());
    }
    /**
     * Hyperlinks dialog: Hyperlinks In "Custom", Edit, Uncheck All, save the customization to the
     * presentation, OK: a copy of the presentation (links_url.ppt) opens the link in the same window,
     * the original is unchanged.
     */
    @Test
    void hyperlinksDialogWritesACopy(@TempDir File home) throws Exception {
        File ppt = deck(home, "/v4/links.ppt", "links.ppt");
        prefs(home);
        List<String> out = runProbe(home, "links", ppt);
        File copy = new File(home, "links_url.ppt");
        assertTrue(copy.exists(), out.toString());
        com.melrolin.hyperlinks.PptHyperlinks links = new com.melrolin.hyperlinks.PptHyperlinks(copy.getPath());
        assertEquals(java.util.Collections.singletonMap("http://127.0.0.1/page.html", Boolean.FALSE),
                new java.util.HashMap<Object, Object>(links.getNewWindowTargets()));
        links.close();
        com.melrolin.hyperlinks.PptHyperlinks original = new com.melrolin.hyperlinks.PptHyperlinks(ppt.getPath());
        assertEquals(null, original.getNewWindowTargets());
        original.close();
    }

    /**
     * Hyperlinks dialog of a .pptx (unpacked into the temporary folder): closing it with the window's
     * close button cancels it as Cancel does, and the unpacked copy is deleted.
     */
    @Test
    void hyperlinksDialogClosedByItsWindowIsCancelled(@TempDir File home) throws Exception {
        File pptx = deck(home, "/pptx/sample.pptx", "closing" + System.nanoTime() + ".pptx");
        prefs(home);
        List<String> out = runProbe(home, "linksclose", pptx);
        assertTrue(out.contains("UNPACKED true"), out.toString());
        assertTrue(out.contains("CLOSED UNPACKED false"), out.toString());
    }

    /** A started FTP server on 127.0.0.1 (a free port) whose account test/secret writes below root. */
    static FtpServer ftpServer(File root) throws Exception {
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
        return server;
    }

    /** The deck resource copied into the home folder as name. */
    static File deck(File home, String resource, String name) throws Exception {
        File ppt = new File(home, name);
        Files.copy(V4WindowTest.class.getResourceAsStream(resource), ppt.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return ppt;
    }

    /** An empty preferences file where there is none yet: a later start. */
    static void prefs(File home) throws Exception {
        File prefs = new File(home, ".local/share/ExampleSoft/Melrolin for PowerPoint/4/imp4ppt.prefs");
        prefs.getParentFile().mkdirs();
        if (!prefs.exists()) Files.write(prefs.toPath(), new byte[0]);
    }

    /** The picture a component paints. */
    static int[] pixels(Component c) {
        java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        c.paint(im.getGraphics());
        return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
    }

    /** The folder holding version400/PlayerClasses400.jar, which the build makes (the player home). */
    static String playerHome() throws Exception {
        java.net.URL u = V4WindowTest.class.getResource("/version400/PlayerClasses400.jar");
        return u == null ? "" : new File(u.toURI()).getParentFile().getParent();
    }

    /** The test's class path (surefire puts it in java.class.path, a launcher in its class loader). */
    static String classPath() throws Exception {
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
                "-Dmelrolin.player.home=" + playerHome(),
                "-Dmelrolin.update.server=http://127.0.0.1:" + (mode.equals("update") ? more[0] : "9"),
                "-Dsun.awt.disableGtkFileDialogs=true",
                "-cp", classPath(), Probe.class.getName(), mode, ppt.getAbsolutePath(), more.length > 0 ? more[0] : "");
        pb.environment().put("HOME", home.getAbsolutePath());
        pb.environment().put("PATH", "." + File.pathSeparator + System.getenv("PATH")); // the browser stand-in
        pb.directory(home);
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
                    Class.forName(mode.equals("japan") ? "com.melrolin.poja.MelrolinForPowerPointJapan" : "MelrolinForPowerPoint")
                            .getMethod("main", String[].class)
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
            } else if (mode.equals("convert")) {
                listed();
                String[] boxes = (args[2].isEmpty() ? "Zip package" : args[2]).split(",");
                SwingUtilities.invokeAndWait(() -> { for (String box : boxes) clickExact(box); }); // Slide Show
                SwingUtilities.invokeAndWait(() -> {
                    for (Component c : showing()) {
                        if (c instanceof javax.swing.JTabbedPane) {
                            ((javax.swing.JTabbedPane) c).setSelectedIndex(2); // Extra Output Files
                            break;
                        }
                    }
                });
                SwingUtilities.invokeAndWait(() -> { for (String box : boxes) clickExact(box); });
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof MainFrame) ((FileListPanelV4) ((MainFrame) w).getController().getController()).getStartButton().doClick();
                    }
                });
                File zip = new File(new File(args[1]).getParentFile(), List.of(boxes).contains("Zip package") ? "links.zip" : "talk-notes.txt");
                for (int i = 0; i < 400 && !zip.exists(); i++) Thread.sleep(100);
                Thread.sleep(1000);
            } else if (mode.equals("results")) {
                listed();
                File dir = new File(args[1]).getParentFile();
                java.util.function.Supplier<String> outputs = () -> new java.util.TreeSet<>(java.util.Arrays.asList(
                        dir.list((d, n) -> n.startsWith("links") && !n.equals("links.ppt")))).toString();
                final ApplicationBase[] app = new ApplicationBase[1];
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) if (w instanceof MainFrame) app[0] = ((MainFrame) w).getController();
                    List<Component> all = new ArrayList<>();
                    collect((Container) app[0].getWindow(), all);
                    for (Component c : all) if (c instanceof javax.swing.JTabbedPane) ((javax.swing.JTabbedPane) c).setSelectedIndex(2);
                });
                SwingUtilities.invokeAndWait(() -> { clickExact("OnCue script file"); clickExact("Plain text file"); });
                // Skip, pressed at the converter's first progress report (on the converting thread)
                ProgressFrame progress = ((GifProgressDialog) app[0].getProgressController()).getStatusFrame();
                javax.swing.JButton skip = progress.getSkipAllButton();
                java.util.concurrent.atomic.AtomicBoolean pressed = new java.util.concurrent.atomic.AtomicBoolean();
                java.util.Deque<Component> parts = new java.util.ArrayDeque<>(List.of(progress.getPanel()));
                while (!parts.isEmpty()) {
                    Component c = parts.pop();
                    if (c instanceof Container) parts.addAll(List.of(((Container) c).getComponents()));
                    if (c instanceof javax.swing.JProgressBar) ((javax.swing.JProgressBar) c).addChangeListener(e -> {
                        if (!SwingUtilities.isEventDispatchThread() && progress.getValueAt(1) > 0 && skip.isEnabled() && pressed.compareAndSet(false, true)) skip.doClick(0);
                    });
                    // the page's "File N of M" of each conversion
                    if (c instanceof javax.swing.JLabel) c.addPropertyChangeListener("text", e -> { if (String.valueOf(e.getNewValue()).startsWith("File ")) System.out.println("COUNT " + e.getNewValue()); });
                }
                SwingUtilities.invokeLater(() -> ((FileListPanelV4) app[0].getController()).getStartButton().doClick());
                // the summary tells of the skip
                for (int i = 0; i < 100 && !java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof com.melrolin.ui.ResultsFrame && w.isShowing()); i++) Thread.sleep(100);
                Thread.sleep(500);
                System.out.println("SKIPPED " + outputs.get());
                // the progress page stays in the window's card panel for the next conversion
                System.out.println("PAGE " + (SwingUtilities.getWindowAncestor(progress.getPanel()) == app[0].getWindow()));
                // converted again: the results page, whose Delete File removes the outputs
                SwingUtilities.invokeLater(() -> ((FileListPanelV4) app[0].getController()).getStartButton().doClick());
                waitFor("Delete File");
                for (int i = 0; i < 50 && outputs.get().split(",").length < 4; i++) Thread.sleep(100);
                System.out.println("WROTE " + outputs.get());
                SwingUtilities.invokeAndWait(() -> { lists().get(0).setSelectedIndex(0); clickExact("Preview"); });
                for (int i = 0; i < 50 && !new File(dir, "opened.txt").exists(); i++) Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> { lists().get(0).setSelectedIndex(0); clickExact("Delete File"); });
                for (int i = 0; i < 50 && !outputs.get().equals("[]"); i++) Thread.sleep(100);
                System.out.println("DELETED " + outputs.get());
                SwingUtilities.invokeAndWait(() -> clickExact("Done"));
                // File > Switch Views > Mobile Edition: the output is links.imp, Preview plays it in the viewer
                SwingUtilities.invokeAndWait(() -> {
                    javax.swing.JMenuBar bar = ((MainFrame) app[0].getWindow()).getJMenuBar();
                    java.util.Deque<Component> items = new java.util.ArrayDeque<>(List.of(bar.getComponents()));
                    while (!items.isEmpty()) {
                        Component c = items.pop();
                        if (c instanceof javax.swing.JMenu) items.addAll(List.of(((javax.swing.JMenu) c).getMenuComponents()));
                        if (c instanceof javax.swing.JMenuItem && "Mobile Edition".equals(((javax.swing.JMenuItem) c).getText())) ((javax.swing.JMenuItem) c).doClick(0);
                    }
                });
                SwingUtilities.invokeAndWait(() -> lists().get(0).setSelectedIndex(0)); // the options page names the output
                SwingUtilities.invokeLater(() -> ((FileListPanelV4) app[0].getController()).getStartButton().doClick());
                for (int i = 0; i < 100 && !new File(dir, "links.imp").exists(); i++) Thread.sleep(100);
                waitFor("Delete File");
                final boolean[] seen = new boolean[1];
                for (int i = 0; i < 50 && !seen[0]; i++) {
                    // Preview (again, until the results page lists the new output and the viewer shows it)
                    if (i % 10 == 0) SwingUtilities.invokeAndWait(() -> { lists().get(0).setSelectedIndex(0); clickExact("Preview"); });
                    Thread.sleep(200);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (!(w instanceof com.melrolin.v400.ImpViewer) || !w.isShowing() || w.getWidth() <= 0) continue;
                            java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(w.getWidth(), w.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                            w.paint(shot.getGraphics());
                            int drawn = 0;
                            for (int y = 0; y < shot.getHeight(); y++) for (int x = 0; x < shot.getWidth(); x++) if ((shot.getRGB(x, y) & 0xffffff) != 0xffffff) drawn++;
                            if (drawn > 100 && !seen[0]) {
                                seen[0] = true;
                                System.out.println("VIEWER " + ((java.awt.Frame) w).getTitle() + " " + ((com.melrolin.ui.ProjectFile) lists().get(0).getModel().getElementAt(0)).getCloneName());
                            }
                        }
                    });
                }
            } else if (mode.startsWith("links")) { // links, linksclose
                listed();
                SwingUtilities.invokeAndWait(() -> {
                    for (Component c : showing()) {
                        if (c instanceof javax.swing.JTabbedPane) {
                            ((javax.swing.JTabbedPane) c).setSelectedIndex(1); // Media
                            break;
                        }
                    }
                });
                SwingUtilities.invokeAndWait(() -> {
                    for (Component c : showing()) {
                        if (c instanceof javax.swing.JComboBox && "Custom".equals(String.valueOf(((javax.swing.JComboBox) c).getItemAt(2)))) {
                            ((javax.swing.JComboBox) c).setSelectedIndex(2); // Hyperlinks In: Custom
                            return;
                        }
                    }
                });
                SwingUtilities.invokeLater(() -> clickExact("Edit"));
                for (int i = 0; i < 100 && !titleShowing("Customize Hyperlinks"); i++) Thread.sleep(100);
                if (mode.equals("links")) {
                    SwingUtilities.invokeAndWait(() -> {
                        clickExact("Uncheck All");
                        click("Save customization");
                    });
                    SwingUtilities.invokeLater(() -> clickExact("OK"));
                    File copy = new File(new File(args[1]).getParentFile(), "links_url.ppt");
                    for (int i = 0; i < 100 && !copy.exists(); i++) Thread.sleep(100);
                    Thread.sleep(500);
                } else {
                    String name = new File(args[1]).getName();
                    File unpacked = new File(System.getProperty("java.io.tmpdir"), name.substring(0, name.length() - 5));
                    System.out.println("UNPACKED " + unpacked.exists());
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle().contains("Customize Hyperlinks")) {
                                w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
                            }
                        }
                    });
                    for (int i = 0; i < 50 && unpacked.exists(); i++) Thread.sleep(100);
                    System.out.println("CLOSED UNPACKED " + unpacked.exists());
                }
            } else if (mode.equals("update")) {
                for (int i = 0; i < 150 && !titleShowing("Update Check"); i++) Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (!w.isShowing() || !(w instanceof Dialog) || !"Update Check".equals(((Dialog) w).getTitle())) continue;
                        List<Component> all = new ArrayList<>();
                        collect(w, all);
                        for (Component c : all) {
                            if (c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getText() != null
                                    && ((javax.swing.JLabel) c).getText().contains("9.0.0a")) System.out.println("OFFERED 9.0.0a");
                            if (c instanceof javax.swing.JTextArea && ((javax.swing.JTextArea) c).getText().contains("9.0.0a")) System.out.println("OFFERED 9.0.0a");
                        }
                    }
                });
            } else if (mode.equals("ftp")) {
                // the options page has named the item's output (as a conversion would)
                listed();
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof MainFrame) {
                            ApplicationBase app = ((MainFrame) w).getController();
                            java.util.Vector results = new java.util.Vector();
                            for (java.util.Enumeration e = ((FileListPanelV4) app.getController()).getItems(); e.hasMoreElements();) {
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
                    if (found("Yes") != null) {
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
                SwingUtilities.invokeAndWait(() -> { lists().get(0).setSelectedIndex(0); click("Include HTML"); });
                SwingUtilities.invokeLater(() -> clickExact("Put File"));
                File target = new File(args[1]).getParentFile();
                File uploaded = new File(target, "ftp/www/examplesoft/version400/links.html");
                for (int i = 0; i < 150 && !(uploaded.exists() && uploaded.length() > 0); i++) Thread.sleep(100);
                Thread.sleep(300);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof Dialog) System.out.println("DIALOG " + ((Dialog) w).getTitle());
                }
                // the E-mail tab shows the uploaded result's message; Save... writes it beside the result
                final String[] text = new String[1];
                for (int i = 0; i < 150 && (text[0] == null || text[0].isEmpty()); i++) {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Component c : showing()) {
                            if (c instanceof javax.swing.JTabbedPane) {
                                javax.swing.JTabbedPane t = (javax.swing.JTabbedPane) c;
                                for (int k = 0; k < t.getTabCount(); k++) if ("E-mail".equals(t.getTitleAt(k))) t.setSelectedIndex(k);
                            }
                            if (c instanceof javax.swing.JTextArea && !((javax.swing.JTextArea) c).isEditable()) text[0] = ((javax.swing.JTextArea) c).getText();
                        }
                    });
                }
                System.out.println("SHOWN " + java.util.Base64.getEncoder().encodeToString(text[0].getBytes(StandardCharsets.UTF_8)));
                SwingUtilities.invokeLater(() -> clickExact("Save..."));
                java.awt.FileDialog dialog = null;
                for (int i = 0; i < 50 && dialog == null; i++) {
                    Thread.sleep(100);
                    for (Window w : Window.getWindows()) if (w instanceof java.awt.FileDialog && w.isShowing()) dialog = (java.awt.FileDialog) w;
                }
                // the JDK's own file dialog offers links_email_html.txt in the result's folder: its Save button
                final java.awt.FileDialog fd = dialog;
                SwingUtilities.invokeAndWait(() -> {
                    List<Component> all = new ArrayList<>();
                    collect(fd, all);
                    for (Component c : all) {
                        if (c instanceof java.awt.Button && "Save".equals(((java.awt.Button) c).getLabel())) {
                            c.dispatchEvent(new java.awt.event.ActionEvent(c, java.awt.event.ActionEvent.ACTION_PERFORMED, "Save"));
                        }
                    }
                });
                File saved = new File(target, "links_email_html.txt");
                for (int i = 0; i < 50 && !saved.exists(); i++) Thread.sleep(100);
                Thread.sleep(300);
            } else {
                waitFor("Names Only");
                for (int i = 0; i < 100 && !resultsReady(); i++) Thread.sleep(100);
                // the program adds the files of the command line from its main thread: the option
                // panels show them a moment later
                for (int i = 0; i < 50; i++) {
                    AbstractButton b = found("New Melrolin file format");
                    if (b != null && b.isSelected()) break;
                    Thread.sleep(100);
                }
                SwingUtilities.invokeAndWait(() -> {
                    for (Component c : showing()) {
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
                });
                // Help > About: the dialog's OK button lies inside it, so the dialog can be closed
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof javax.swing.JFrame && ((javax.swing.JFrame) w).getJMenuBar() != null)
                            for (Component m : ((javax.swing.JFrame) w).getJMenuBar().getComponents())
                                for (Component i : ((javax.swing.JMenu) m).getMenuComponents())
                                    if (i instanceof javax.swing.JMenuItem && String.valueOf(((javax.swing.JMenuItem) i).getText()).startsWith("About"))
                                        ((javax.swing.JMenuItem) i).doClick();
                });
                Window about = null;
                for (int i = 0; i < 50 && about == null; i++) {
                    Thread.sleep(100);
                    for (Window w : Window.getWindows()) if (w instanceof com.melrolin.ui.AboutDialog && w.isShowing()) about = w;
                }
                final Window a = about;
                SwingUtilities.invokeAndWait(() -> {
                    List<Component> all = new ArrayList<>();
                    collect(a, all);
                    for (Component c : all)
                        if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()))
                            System.out.println("ABOUT OK INSIDE " + new java.awt.Rectangle(a.getSize())
                                    .contains(SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), a)));
                });
            }
        }

        static void collect(Container c, List<Component> out) {
            for (Component k : c.getComponents()) {
                if (k.isShowing()) out.add(k);
                if (k instanceof Container) collect((Container) k, out);
            }
        }

        /** The showing components of the showing windows. */
        static List<Component> showing() {
            List<Component> all = new ArrayList<>();
            for (Window w : Window.getWindows()) if (w.isShowing()) collect(w, all);
            return all;
        }

        static void fields(Container c, List<JTextComponent> out) {
            for (Component k : c.getComponents()) {
                if (k instanceof JTextComponent && k.isShowing() && ((JTextComponent) k).isEditable()) out.add((JTextComponent) k);
                if (k instanceof Container) fields((Container) k, out);
            }
        }

        static AbstractButton find(String text) {
            for (Component c : showing()) {
                if (c instanceof AbstractButton && ((AbstractButton) c).getText() != null
                        && ((AbstractButton) c).getText().startsWith(text) && c.isEnabled()) return (AbstractButton) c;
            }
            return null;
        }

        /** find, on the event thread. */
        static AbstractButton found(String text) throws Exception {
            final AbstractButton[] b = new AbstractButton[1];
            SwingUtilities.invokeAndWait(() -> b[0] = find(text));
            return b[0];
        }

        /** The window is set up: the results page exists and the file of the command line is listed. */
        static boolean resultsReady() {
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame && ((MainFrame) w).getController().getResultPanel() != null
                        && ((MainFrame) w).getController().getResultPanel().getView() != null
                        && ((FileListPanelV4) ((MainFrame) w).getController().getController()).getItemCount() > 0) return true;
            }
            return false;
        }

        /** The window is set up and the options page has named the listed file's output. */
        static void listed() throws Exception {
            waitFor("Names Only");
            for (int i = 0; i < 100 && !resultsReady(); i++) Thread.sleep(100);
            for (int i = 0; i < 100 && !outputNamed(); i++) Thread.sleep(100);
        }

        static boolean outputNamed() {
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame) {
                    java.util.Enumeration e = ((FileListPanelV4) ((MainFrame) w).getController().getController()).getItems();
                    return e.hasMoreElements() && ((com.melrolin.ui.ProjectFile) e.nextElement()).getCloneName() != null;
                }
            }
            return false;
        }

        static List<JList> lists() {
            List<JList> out = new ArrayList<>();
            for (Component c : showing()) if (c instanceof JList) out.add((JList) c);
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

        /** Clicks the first enabled button of that text that is not already ticked (Extra Output Files has two "HTML file"). */
        static void clickExact(String text) {
            for (Component c : showing()) {
                if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isEnabled() && !((AbstractButton) c).isSelected()) {
                    ((AbstractButton) c).doClick();
                    return;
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
                if (found(text) != null) return;
                Thread.sleep(100);
            }
            throw new IllegalStateException("never showed: " + text);
        }
    }
}
