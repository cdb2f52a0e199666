package com.melrolin.midp200;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.FileListPanelV4;
import com.melrolin.poja.MainFrame;
import com.melrolin.poja.PresentationFilmTest;

/**
 * The v4 converter, switched to its BlackBerry Edition with the MIDP 2.0 package on
 * (createMidp20Assets in its preferences: no panel shows it), converts a .pptx of two slides, each
 * over a picture of random noise, into deck-midp20.jar and .jad. The phone film runs past 64 KB, so
 * the jar holds it in 64 KB parts default.imv, default1.imv. The MIDlet of that jar, in
 * MicroEmulator, shows slide 1 of the film and stops; Next goes on to slide 2, the film's end, whose
 * frame goes on in default1.imv; Next replays it from slide 1; Exit quits.
 */
class MidletTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times 20 ms, about 10 s, then checks once more, so a timeout fails with
        // an assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    static String currentMidlet() {
        Object m = MIDletBridge.getCurrentMIDlet();
        // Gives an empty name, not null, while no MIDlet runs, so callers can call endsWith and
        // equals directly.
        return m == null ? "" : m.getClass().getName();
    }

    static DisplayAccess display() {
        // Null until the emulator has a MIDlet access.
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Chooses the command with the label on the current screen, as from the device's menu. */
    static void command(String label) throws InterruptedException {
        // Commands exist only once a screen shows, so this waits for one.
        waitFor(() -> display() != null && display().getCurrentUI() != null);
        DisplayAccess da = display();
        for (Object o : da.getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (c.getLabel().equals(label)) {
                da.commandAction(c, da.getCurrent());
                return;
            }
        }
        // Reached when no command on the current screen has the label.
        throw new AssertionError("no command " + label);
    }

    /**
     * Searches depth-first by class name, so the emulator's Swing classes need not be imported.
     */
    static Component find(Container c, String className) {
        for (Component k : c.getComponents()) {
            if (k.getClass().getName().equals(className)) return k;
            if (k instanceof Container) {
                Component f = find((Container) k, className);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The phone's screen as the emulator window shows it (a 1 x 1 black image before it shows). */
    static BufferedImage screen() {
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            Component d = find(f, "org.microemu.app.ui.swing.SwingDisplayComponent");
            if (d != null && d.isShowing()) {
                try {
                    // Robot captures the real screen, so this needs a display, and a window over
                    // the emulator would change the pixels.
                    return new java.awt.Robot().createScreenCapture(new Rectangle(d.getLocationOnScreen(), d.getSize()));
                } catch (java.awt.AWTException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // A 1 x 1 image has one colour, so noiseShows stays false until the phone screen shows.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    }

    static int[] pixels(BufferedImage i) {
        return i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth());
    }

    /** The film's picture of noise shows (over a thousand colours on the screen). */
    static boolean noiseShows() {
        // Slide text alone gives few colours; only the noise picture gives over a thousand
        // distinct ones.
        return Arrays.stream(pixels(screen())).distinct().count() > 1000;
    }

    /** Slide 2's orange box shows (its middle lies at 28 % across, 37 % down the slide). */
    static boolean boxShows() {
        BufferedImage s = screen();
        // Samples one pixel at 28 % across and 37 % down. Orange is a high red, a middling green
        // and a low blue.
        Color c = new Color(s.getRGB(s.getWidth() * 28 / 100, s.getHeight() * 37 / 100));
        return c.getRed() > 200 && c.getGreen() > 150 && c.getBlue() < 80;
    }

    @Test
    void playsTheConvertersMidpJarInMicroEmulator(@TempDir File home) throws Exception {
        File ppt = new File(home, "deck.pptx");
        noiseDeck(ppt);
        // The converter reads its preferences under the home folder, which convert() sets to this
        // temporary folder.
        File prefs = new File(home, ".local/share/ExampleSoft/Melrolin for PowerPoint/4/imp4ppt.prefs");
        prefs.getParentFile().mkdirs();
        // This is a properties file, written in ISO-8859-1 like java.util.Properties.
        Files.write(prefs.toPath(), "createMidp20Assets=true\n".getBytes(StandardCharsets.ISO_8859_1));
        String log = convert(home, ppt);
        File jad = new File(home, "deck-midp20.jad");
        assertTrue(jad.exists(), log);
        Properties jadValues = new Properties();
        try (FileInputStream in = new FileInputStream(jad); JarFile jar = new JarFile(new File(home, "deck-midp20.jar"))) {
            jadValues.load(in);
            // A first part of exactly 65536 bytes and a second part show that the film ran past 64
            // KB and was split.
            assertEquals(65536, jar.getEntry("default.imv").getSize());
            assertNotNull(jar.getEntry("default1.imv"));
            // a MIDP 2.0 phone installs only when the .jad and the jar's manifest agree
            for (String key : new String[] { "MIDlet-Name", "MIDlet-Vendor", "MIDlet-Version" })
                assertEquals(jar.getManifest().getMainAttributes().getValue(key), jadValues.getProperty(key), key);
        }

        // A daemon thread, so the emulator does not keep the test JVM alive once the test ends.
        Thread emulator = new Thread(() -> org.microemu.app.Main.main(new String[] { jad.getPath() }));
        emulator.setDaemon(true);
        emulator.start();
        // The emulator first runs its launcher; the converter's MIDlet is started from it with
        // Start.
        waitFor(() -> currentMidlet().endsWith("Launcher"));
        command("Start");
        waitFor(() -> currentMidlet().equals("com.melrolin.midp200.MelrolinMidlet"));
        waitFor(MidletTest::noiseShows);
        // Lets the film settle on the frame where it stops, so slide1 is the stopped frame and not
        // one on the way to it.
        Thread.sleep(1000);
        int[] slide1 = pixels(screen());
        command("Next");
        // Slide 2 is seen only as a change from the captured slide 1.
        waitFor(() -> !Arrays.equals(slide1, pixels(screen())));
        Thread.sleep(1000);
        assertTrue(boxShows());
        command("Next");
        // A replay from slide 1 must reach exactly the same pixels.
        waitFor(() -> Arrays.equals(slide1, pixels(screen())));
        command("Exit");
        waitFor(() -> currentMidlet().endsWith("Launcher"));
    }

    /**
     * Writes reader.pptx (two slides) with a picture of random noise under each slide's shapes, so
     * the phone film's frames hardly compress and the film runs past 64 KB.
     */
    static void noiseDeck(File pptx) throws Exception {
        // A fixed seed gives the same noise, and so the same film size, on every run.
        Random random = new Random(1);
        try (ZipOutputStream out = PresentationFilmTest.readerDeck(pptx, (name, part) -> {
                // Matches slide1.xml and slide2.xml only, not their .rels files.
                if (name.matches("ppt/slides/slide\\d.xml"))
                    return part.replace("</p:grpSpPr>", "</p:grpSpPr><p:pic><p:nvPicPr><p:cNvPr id=\"9\" name=\"Noise\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr>"
                            + "<p:blipFill><a:blip xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:embed=\"rId9\"/><a:stretch><a:fillRect/></a:stretch></p:blipFill>"
                            + "<p:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"9144000\" cy=\"6858000\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr></p:pic>");
                // The picture goes right after the group's properties, so it comes first in the
                // shape tree and lies under the other shapes. 9144000 x 6858000 EMU is 10 x 7.5
                // inches, the whole 4:3 slide.
                if (name.matches("ppt/slides/_rels/slide\\d.xml.rels"))
                    return part.replace("</Relationships>", "<Relationship Id=\"rId9\" Target=\"../media/image" + name.charAt(22)
                            + ".png\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\"/></Relationships>");
                if (name.equals("[Content_Types].xml"))
                    return part.replace("<Default ", "<Default ContentType=\"image/png\" Extension=\"png\"/><Default ");
                return part;
            })) {
            for (int slide = 1; slide <= 2; slide++) {
                BufferedImage noise = new BufferedImage(176, 132, BufferedImage.TYPE_INT_RGB);
                // nextInt gives random RGB values (TYPE_INT_RGB ignores the top byte), so
                // neighbouring pixels hardly compress.
                for (int y = 0; y < 132; y++) for (int x = 0; x < 176; x++) noise.setRGB(x, y, random.nextInt());
                out.putNextEntry(new ZipEntry("ppt/media/image" + slide + ".png"));
                ImageIO.write(noise, "png", out);
            }
        }
    }

    /** Runs the v4 converter in its own JVM (its preferences come from $HOME), driven by Probe. */
    static String convert(File home, File ppt) throws Exception {
        // The child runs on the same Java installation as the test.
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The player home is two folders above the folder of PlayerClasses400.jar.
        File playerHome = new File(MidletTest.class.getResource("/version400/PlayerClasses400.jar").toURI()).getParentFile().getParentFile();
        ProcessBuilder pb = new ProcessBuilder(javaBin, "--add-exports", "java.desktop/sun.awt.image=ALL-UNNAMED",
                "-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-Duser.home=" + home,
                "-Dmelrolin.player.home=" + playerHome, "-Dmelrolin.update.server=http://127.0.0.1:9",
                "-cp", System.getProperty("java.class.path"), Probe.class.getName(), ppt.getPath());
        // HOME is set as well as user.home, since the converter takes its preferences from $HOME.
        pb.environment().put("HOME", home.getPath());
        pb.redirectErrorStream(true);
        File log = new File(home, "convert.log");
        pb.redirectOutput(log);
        Process p = pb.start();
        // After a forced kill this still waits, so that exitValue does not throw
        // IllegalThreadStateException.
        if (!p.waitFor(90, TimeUnit.SECONDS)) p.destroyForcibly().waitFor();
        String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The child's log is the failure message.
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    /** In the child JVM: starts the program, File > Switch Views > BlackBerry Edition, then Acmeize (Convert). */
    public static class Probe {
        public static void main(String[] args) throws Exception {
            new Thread(() -> {
                try {
                    // The cast to Object passes args as the one String[] parameter rather than
                    // spreading it as varargs. The program runs on its own thread, so Probe can go
                    // on driving it.
                    Class.forName("MelrolinForPowerPoint").getMethod("main", String[].class).invoke(null, (Object) args);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }).start();
            try {
                File jad = new File(new File(args[0]).getParentFile(), "deck-midp20.jad");
                // Waits up to 30 s for the window to list the deck.
                for (int i = 0; i < 300 && !listed(); i++) Thread.sleep(100);
                click("BlackBerry Edition");
                Thread.sleep(1000);
                click("Acmeize");
                // Waits up to 60 s for the .jad to appear.
                for (int i = 0; i < 600 && !jad.exists(); i++) Thread.sleep(100);
                Thread.sleep(1000);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            System.out.flush();
            // The exit status is always 0. A failed step shows in the parent as a missing .jad,
            // with the trace in the log.
            Runtime.getRuntime().halt(0);
        }

        /** The window is set up and lists the deck of the command line. */
        static boolean listed() {
            for (Window w : Window.getWindows()) {
                ApplicationBase app = w instanceof MainFrame ? ((MainFrame) w).getController() : null;
                // A listed deck means the converter panel has at least one item.
                if (app != null && app.getController() != null && ((FileListPanelV4) app.getController()).getItemCount() > 0) return true;
            }
            return false;
        }

        /** Clicks the enabled button or menu item with the text once the window has it. */
        static void click(String text) throws Exception {
            for (int i = 0; i < 300; i++) {
                AbstractButton[] b = new AbstractButton[1];
                // The Swing tree is searched on the event thread. The click is queued with
                // invokeLater, so Probe does not wait on the button's action.
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) if (w.isShowing() && b[0] == null) b[0] = button(w, text);
                });
                if (b[0] != null) {
                    SwingUtilities.invokeLater(b[0]::doClick);
                    return;
                }
                Thread.sleep(100);
            }
            throw new IllegalStateException("never showed: " + text);
        }

        static AbstractButton button(Container c, String text) {
            // A JMenu's items sit in its popup, reached through getMenuComponents and not
            // getComponents.
            for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
                if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) && k.isEnabled()) return (AbstractButton) k;
                if (k instanceof Container) {
                    AbstractButton f = button((Container) k, text);
                    if (f != null) return f;
                }
            }
            return null;
        }
    }
}
