package com.melrolin.midp200;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.midp20.JadDescriptor;
import com.melrolin.players.PlayerTestFiles;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Command;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Job: the MIDlet plays, in MicroEmulator, the film of a Mobile jar and .jad made as the v4
 * converter makes them (the embedded phone jar, the film cut into default.imv, default1.imv ...
 * of 64 KB, the MIDlet manifest and JadDescriptor's .jad); Next replays, Exit quits.
 */
class MidletJobTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    static String currentMidlet() {
        Object m = MIDletBridge.getCurrentMIDlet();
        return m == null ? "" : m.getClass().getName();
    }

    /** Chooses the command with the label on the current screen, as from the device's menu. */
    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void command(String label) throws InterruptedException {
        waitFor(() -> display() != null && display().getCurrentUI() != null);
        DisplayAccess da = display();
        for (Object o : da.getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (c.getLabel().equals(label)) {
                da.commandAction(c, da.getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    static boolean red() {
        Color c = screen();
        return c.getRed() > 200 && c.getGreen() < 50;
    }

    static boolean green() {
        Color c = screen();
        return c.getGreen() > 200 && c.getRed() < 50;
    }

    static java.awt.Component find(java.awt.Container c, String className) {
        for (java.awt.Component k : c.getComponents()) {
            if (k.getClass().getName().equals(className)) return k;
            if (k instanceof java.awt.Container) {
                java.awt.Component f = find((java.awt.Container) k, className);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The colour in the middle of the phone's screen, as the emulator window shows it. */
    static Color screen() {
        for (java.awt.Frame f : java.awt.Frame.getFrames()) {
            java.awt.Component d = find(f, "org.microemu.app.ui.swing.SwingDisplayComponent");
            if (d != null && d.isShowing()) {
                java.awt.Point p = d.getLocationOnScreen();
                try {
                    return new java.awt.Robot().getPixelColor(p.x + d.getWidth() / 2, p.y + d.getHeight() / 2);
                } catch (java.awt.AWTException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return Color.black;
    }

    @Test
    void playsTheMobileJarInMicroEmulator(@TempDir File dir) throws Exception {
        InputStream player = MidletJobTest.class.getResourceAsStream("/com/melrolin/midp20/com_melrolin_midp200.jar");
        assertNotNull(player, "phone player jar (made by the build)");
        // 20 frames of 120 x 80: 10 red, then 10 green, 384 KB cut into parts of 64 KB
        byte[] film = PlayerTestFiles.phoneImv(120, 80, 10, 20, Color.red, Color.green);
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        Manifest mf = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nMicroEdition-Configuration: CLDC-1.0\n"
                + "MIDlet-Name: talk-midp20\nMIDlet-Vendor: Example Corp.\n"
                + "MIDlet-1: talk-midp20, com_melrolin_midp200.png, com.melrolin.midp200.MelrolinMidlet\n"
                + "MIDlet-Version: 1.0\nMicroEdition-Profile: MIDP-2.0\n").getBytes()));
        try (JarInputStream in = new JarInputStream(player); JarOutputStream out = new JarOutputStream(jar, mf)) {
            byte[] buf = new byte[8192];
            for (JarEntry e; (e = in.getNextJarEntry()) != null;) {
                out.putNextEntry(new JarEntry(e.getName()));
                for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
            }
            int parts = 0;
            for (int off = 0; off < film.length; off += 65536, parts++) {
                out.putNextEntry(new JarEntry(parts == 0 ? "default.imv" : "default" + parts + ".imv"));
                out.write(film, off, Math.min(65536, film.length - off));
            }
            assertEquals(6, parts);
        }
        File jarFile = new File(dir, "talk.jar");
        Files.write(jarFile.toPath(), jar.toByteArray());
        File jad = new File(dir, JadDescriptor.jadFileName("talk.jar"));
        try (FileOutputStream out = new FileOutputStream(jad)) {
            out.write(JadDescriptor.buildJad("talk-midp20", "com.melrolin.midp200.MelrolinMidlet",
                    Long.toString(jarFile.length()), jarFile.getName()).getBytes());
        }

        Thread emulator = new Thread(() -> org.microemu.app.Main.main(new String[] { jad.getPath() }));
        emulator.setDaemon(true);
        emulator.start();
        waitFor(() -> currentMidlet().endsWith("Launcher"));
        command("Start");
        waitFor(() -> currentMidlet().equals("com.melrolin.midp200.MelrolinMidlet"));
        waitFor(MidletJobTest::red);
        // the second half of the film lies in the later parts
        waitFor(MidletJobTest::green);
        Thread.sleep(1500);
        assertTrue(green());
        command("Next");
        waitFor(MidletJobTest::red);
        command("Exit");
        waitFor(() -> currentMidlet().endsWith("Launcher"));
    }
}
