package com.melrolin.v400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.players.PlayerTestFiles;
import com.melrolin.players.RecordingMixerProvider;

import com.melrolin.util.JarUtil;

import java.applet.Applet;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.function.BooleanSupplier;

import javaplugin.AppletHost;
import javaplugin.PageWindow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The page and the player jar that the v4 converter writes (the jar made of the class list's
 * entries of the player classes) play under the applet host: the film slide by slide with the
 * slide's sound, and reports to the SCORM API of the page through the window object the host
 * hands out.
 */
class PresentationPlayerTest {

    /**
     * Polls up to 500 x 20 ms = 10 s. It then asserts once more, so a timeout fails the test
     * instead of passing quietly.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    static BufferedImage frame(Applet p) {
        // Sized from the applet as it is now. A zero width or height makes BufferedImage throw, so
        // callers wait for a laid-out size first.
        BufferedImage im = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        // on the event thread, as the host's own paints: both draw through the player's one offscreen image
        try {
            java.awt.EventQueue.invokeAndWait(() -> p.paint(im.getGraphics()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return im;
    }

    /**
     * Counts strongly red pixels (red above 120, green below 60) in rows y0 inclusive to y1
     * exclusive, across the full width.
     */
    static int redPixels(BufferedImage im, int y0, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < im.getWidth(); x++)
                if (new Color(im.getRGB(x, y)).getRed() > 120 && new Color(im.getRGB(x, y)).getGreen() < 60) n++;
        return n;
    }

    /** The entries of a player jar, from the converter's class lists ('&' names another list). */
    static List<String> classList(Properties lists, String key) {
        // Order and duplicates are kept. A key missing from the lists makes getProperty return
        // null, and split then throws.
        List<String> names = new ArrayList<>();
        for (String n : lists.getProperty(key).split("\\|")) {
            // The '&' entry is itself a key and is resolved recursively.
            if (n.startsWith("&")) names.addAll(classList(lists, n));
            else names.add(n);
        }
        return names;
    }

    /** The player classes the converter copies from: com/melrolin/v400 of the build's classes. */
    static File playerClassesJar(File dir) throws Exception {
        // This only works when ImPlayer is loaded from a class directory, since listFiles below
        // needs a folder.
        File classes = new File(ImPlayer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File jar = new File(dir, "PlayerClasses400.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Only the package's direct entries are copied, each under its package path.
            for (File f : new File(classes, "com/melrolin/v400").listFiles()) {
                out.putNextEntry(new JarEntry("com/melrolin/v400/" + f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
            }
        }
        return jar;
    }

    @Test
    void playsThePageAndItsPlayerJarAndReportsToTheLms(@TempDir File dir) throws Exception {
        Files.write(new File(dir, "talk.imp").toPath(), PlayerTestFiles.film("Hi", true));
        Properties lists = new Properties();
        lists.load(ImPlayer.class.getResourceAsStream("/ImPlayerClassList.properties"));
        // The key itself starts with '&', so the whole list is resolved through classList.
        String[] names = classList(lists, "&ImPlayer400-Scorm.jar").toArray(new String[0]);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ImPlayer400-Scorm.jar"))) {
            JarUtil.copyJarEntries(playerClassesJar(dir), names, out);
        }
        // the page as the converter writes it for a SCORM package with the console
        Files.write(new File(dir, "talk.html").toPath(), ("<HTML><BODY><CENTER>\n"
                + "      <APPLET CODE = \"com.melrolin.v400.ImPlayerConsole.class\"\n"
                + "        ARCHIVE = \"ImPlayer400-Scorm.jar\" WIDTH = 320 HEIGHT = 260\n"
                + "        LMS=\"com.melrolin.v400.ImLmsScorm\" MAYSCRIPT>\n"
                + "        <PARAM NAME = \"ARCHIVE\" VALUE = \"ImPlayer400-Scorm.jar\">\n"
                + "        <PARAM NAME = \"COLOR0\" VALUE = \"#203060\">\n"
                + "        <PARAM NAME = \"BGCOLOR\" VALUE = \"#FFFFFF\">\n"
                + "        <PARAM NAME = \"FILE\" VALUE = \"talk.imp\">\n"
                + "      </APPLET>\n</CENTER></BODY></HTML>\n").getBytes());

        // the plug-in's class loader sees the JRE (and its stand-ins) but not the build's player
        ClassLoader jre = new ClassLoader(AppletHost.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing these names forces the player to load from the page's ARCHIVE jar
                // through the host's URLClassLoader, as asserted below.
                if (name.startsWith("com.melrolin.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        };
        RecordingMixerProvider.played.reset();
        AppletHost host = AppletHost.openPage(new File(dir, "talk.html"), jre);
        Applet player = host.getApplet();
        PageWindow window = (PageWindow) AppletHost.getWindow(player);
        try {
            assertEquals("com.melrolin.v400.ImPlayerConsole", player.getClass().getName());
            assertTrue(player.getClass().getClassLoader() instanceof URLClassLoader);
            // slide 1 waits for a click: the picture, the text outline at its group's place on its
            // baseline, and the filled polygon are shown
            waitFor(() -> player.getWidth() > 250 && player.getHeight() > 175
                && new Color(frame(player).getRGB(250, 175)).equals(new Color(200, 200, 40)));
            // Taken only once the polygon's colour has appeared at (250, 175), so slide 1 is fully
            // drawn.
            BufferedImage one = frame(player);
            assertEquals(new Color(30, 140, 40), new Color(one.getRGB(30, 30)), "picture");
            assertTrue(redPixels(one, 150, 200) > 100, "text outline");
            // Rows 185 to 240 lie below the text's baseline, so any red there means the outline is
            // misplaced.
            assertEquals(0, redPixels(one, 185, 240), "text outline below its baseline");
            // Finds the red extent by testing each pixel as a 1 x 1 subimage.
            int left = one.getWidth(), right = 0;
            for (int y = 0; y < one.getHeight(); y++) for (int x = 0; x < one.getWidth(); x++)
                if (redPixels(one.getSubimage(x, y, 1, 1), 0, 1) == 1) { left = Math.min(left, x); right = Math.max(right, x); }
            // 1.4 rather than 1.5 leaves room for edge pixels that fall under the red threshold.
            assertTrue(right - left > 1.4 * PlayerTestFiles.textShape("Hi").getBounds().width, "text scaled by 3/2: " + (right - left));
            assertEquals(Color.white, new Color(one.getRGB(200, 100)));
            // The recorded call carries a trailing space when it has no arguments.
            assertEquals("LMSInitialize ", window.calls.get(0));
            // the slide's sound, through javax.sound
            waitFor(() -> RecordingMixerProvider.played.size() >= 8000);
            byte[] pcm = RecordingMixerProvider.played.toByteArray();
            // 4000 big-endian samples, each within 70 of the film's level.
            for (int i = 0; i < 8000; i += 2) {
                int s = (short) ((pcm[i] << 8) | (pcm[i + 1] & 255));
                assertTrue(Math.abs(s - PlayerTestFiles.SOUND_LEVEL) < 70, "sample " + s);
            }

            // the click once the film waits for it (frame 3)
            java.lang.reflect.Field frame = player.getClass().getSuperclass().getDeclaredField("frame");
            frame.setAccessible(true);
            waitFor(() -> {
                try {
                    return frame.getInt(player) == 3;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            // a click on a link shows its address (relative to the page) and the film waits on
            assertTrue(PlayerTestFiles.click(player, 250, 175).contains("AppletHost showDocument http://127.0.0.1/page.html _blank"));
            assertTrue(PlayerTestFiles.click(player, 30, 30).contains("AppletHost showDocument " + dir.toURI().toURL() + "page.html _self"));
            // the text's link on the part that its scale (3/2 about its baseline) adds above and right of its box
            java.awt.Rectangle text = PlayerTestFiles.textShape("Hi").getBounds();
            // x = 20 + 5/4 of the width lies past the unscaled right edge (20 + w) but inside the
            // scaled one (20 + 3/2 w). For example, w 40 gives 70, between 60 and 80.
            assertTrue(PlayerTestFiles.click(player, 20 + text.width * 5 / 4, 150 + text.y / 4).contains("AppletHost showDocument http://127.0.0.1/hi.html _blank"));
            Thread.sleep(200);
            assertEquals(3, frame.getInt(player));
            // A single press at (10, 10) misses every link and moves the film on.
            player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            // LMSFinish comes at the film's end, and slide 2 is drawn by then.
            waitFor(() -> window.calls.contains("LMSFinish "));
            BufferedImage two = frame(player);
            assertEquals(new Color(30, 40, 160), new Color(two.getRGB(200, 100)));
            assertEquals(Color.white, new Color(two.getRGB(30, 30)));
            assertEquals(0, redPixels(two, 150, 200));
            assertTrue(window.calls.contains("LMSSetValue cmi.core.lesson_status completed"), window.calls.toString());
        } finally {
            host.close();
        }
    }

    /** A go-to op to a later frame lands there: its replay steps over the op itself. */
    @Test
    void goesToALaterFrame() throws Exception {
        ImPlayer player = new ImPlayer();
        assertTrue(player.open(new java.io.ByteArrayInputStream(PlayerTestFiles.goToFilm())));
        player.step();
        player.step();
        assertEquals(2, player.frame);
    }

    @Test
    void refusesAStreamThatIsNoFilm() {
        // A few bytes that are no film: open returns false rather than throwing.
        assertTrue(!new ImPlayer().open(new java.io.ByteArrayInputStream("IMV1".getBytes())));
    }
}
