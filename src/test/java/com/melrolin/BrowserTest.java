package com.melrolin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browsers are found through the registry (here the plain one, read from a file). */
class BrowserTest {

    @TempDir
    Path dir;

    @AfterEach
    void clear() {
        System.clearProperty("melrolin.registry");
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    void registry() throws Exception {
        Path reg = dir.resolve("registry.properties");
        Files.writeString(reg,
                "HKEY_LOCAL_MACHINE\\\\SOFTWARE\\\\Clients\\\\StartMenuInternet\\\\IEXPLORE.EXE\\\\shell\\\\open\\\\command\\\\=/opt/ie\n"
              + "HKEY_LOCAL_MACHINE\\\\SOFTWARE\\\\Microsoft\\\\Internet\\ Explorer\\\\Version=9.0\n"
              + "HKEY_LOCAL_MACHINE\\\\SOFTWARE\\\\Clients\\\\StartMenuInternet\\\\Google\\ Chrome\\\\shell\\\\open\\\\command\\\\=/opt/chrome\n");
        System.setProperty("melrolin.registry", reg.toString());
    }

    @Test
    void demoWindowPopsUpTheFoundBrowsers() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        registry();
        // MouseEvent's class is set up before any window shows: set up on the event thread while
        // the toolkit thread delivers the first crossing event, the two wait for each other
        MouseEvent press = new MouseEvent(new JButton(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1);
        Browser.main(new String[0]);
        JFrame frame = null;
        for (Frame f : Frame.getFrames()) if (f.isShowing()) frame = (JFrame) f;
        assertNotNull(frame);
        JButton preview = find(frame.getContentPane());
        assertEquals("Preview", preview.getText());
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.event.MouseListener l : preview.getMouseListeners()) {
                l.mousePressed(new MouseEvent(preview, press.getID(), 0, 0, 5, 5, 1, false, press.getButton()));
            }
        });
        JPopupMenu popup = null;
        for (javax.swing.MenuElement m : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()) {
            if (m instanceof JPopupMenu) popup = (JPopupMenu) m;
        }
        assertNotNull(popup);
        assertEquals(2, popup.getComponentCount()); // Internet Explorer and Chrome
    }

    static JButton find(Container c) {
        for (Component x : c.getComponents()) {
            if (x instanceof JButton) return (JButton) x;
            if (x instanceof Container) {
                JButton b = find((Container) x);
                if (b != null) return b;
            }
        }
        return null;
    }
}
