package com.melrolin.v400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.players.PlayerTestFiles;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javaplugin.AppletHost;
import netscape.javascript.JSObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: the page's presentation applet plays its film under the applet host, slide by slide,
 * and reports to the SCORM API of the page through the window object the host hands out.
 */
class PresentationPlayerJobTest {

    /** A page window holding the SCORM API; the API records its calls. */
    static class Page extends JSObject {
        final List<String> calls = new ArrayList<>();
        final JSObject api;
        final Page owner;

        Page() { owner = this; api = new Page(this); }
        Page(Page owner) { this.owner = owner; api = null; }

        public Object call(String name, Object... args) {
            StringBuilder b = new StringBuilder(name);
            for (Object a : args) b.append(' ').append(a);
            owner.calls.add(b.toString());
            return name.equals("LMSGetValue") ? "" : "true";
        }
        public Object getMember(String name) { return name.equals("API") ? api : null; }
        public Object eval(String s) { return null; }
        public void setMember(String name, Object value) { }
        public void removeMember(String name) { }
        public Object getSlot(int index) { return null; }
        public void setSlot(int index, Object value) { }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    static BufferedImage frame(ImPlayer p) {
        BufferedImage im = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        p.paint(im.getGraphics());
        return im;
    }

    static int redPixels(BufferedImage im, int y0, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < im.getWidth(); x++)
                if (new Color(im.getRGB(x, y)).getRed() > 120 && new Color(im.getRGB(x, y)).getGreen() < 60) n++;
        return n;
    }

    @Test
    void playsTheFilmOfThePageAndReportsToTheLms(@TempDir File dir) throws Exception {
        Files.write(new File(dir, "talk.imp").toPath(), PlayerTestFiles.film("Hi"));
        Map<String, String> params = new HashMap<>();
        params.put("FILE", "talk.imp");
        params.put("LMS", "com.melrolin.v400.ImLmsScorm");
        Page window = new Page();
        ImPlayer player = new ImPlayer();
        AppletHost host = new AppletHost(player, new File(dir, "talk.html").toURI().toURL(), dir.toURI().toURL(), params, window);
        host.launch(320, 240);
        try {
            // slide 1 waits for a click: the picture and the text outline are shown
            waitFor(() -> player.frame == 3);
            BufferedImage one = frame(player);
            assertEquals(new Color(30, 140, 40), new Color(one.getRGB(30, 30)));
            assertTrue(redPixels(one, 150, 200) > 100, "text outline");
            assertEquals(Color.white, new Color(one.getRGB(200, 100)));
            assertEquals("LMSInitialize ", window.calls.get(0));

            player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            waitFor(() -> player.ended);
            BufferedImage two = frame(player);
            assertEquals(new Color(30, 40, 160), new Color(two.getRGB(200, 100)));
            assertEquals(Color.white, new Color(two.getRGB(30, 30)));
            assertEquals(0, redPixels(two, 150, 200));
            assertTrue(window.calls.contains("LMSSetValue cmi.core.lesson_status completed"), window.calls.toString());
            assertEquals("LMSFinish ", window.calls.get(window.calls.size() - 1));
        } finally {
            host.close();
        }
    }

    @Test
    void refusesAStreamThatIsNoFilm() {
        assertTrue(!new ImPlayer().open(new java.io.ByteArrayInputStream("IMV1".getBytes())));
    }
}
