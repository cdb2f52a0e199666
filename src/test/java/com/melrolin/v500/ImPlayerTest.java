package com.melrolin.v500;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.players.PlayerTestFiles;
import com.melrolin.poja.ConversionSettings;
import com.melrolin.poja.PresentationProcessor;
import com.melrolin.poja.PresentationFilmTest;
import com.melrolin.players.RecordingMixerProvider;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javaplugin.AppletHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The v5 page's presentation applet plays its film under the applet host, drawing the
 * pictures, the filled text outlines (linked to their group track) and polygons into its ImIrgb
 * raster, with the slide's sound; a converted slide's polygon is drawn where its points say.
 */
class ImPlayerTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    /** The pixel, or null while the raster is smaller than the window will make it. */
    static Color at(ImPlayer p, int x, int y) {
        ImIrgb s = p.screen;
        return x < s.width && y < s.height ? new Color(s.pixels[y * s.width + x]) : null;
    }

    static int redPixels(ImPlayer p, int y0, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < p.screen.width; x++)
                if (at(p, x, y).getRed() > 120 && at(p, x, y).getGreen() < 60) n++;
        return n;
    }

    @Test
    void playsTheFilmOfThePageIntoItsRaster(@TempDir File dir) throws Exception {
        Files.write(new File(dir, "talk.imp").toPath(), PlayerTestFiles.film("Hi", true));
        RecordingMixerProvider.played.reset();
        ImPlayer player = new ImPlayer();
        AppletHost host = new AppletHost(player, new File(dir, "talk.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.singletonMap("FILE", "talk.imp"), null);
        host.launch(320, 240);
        try {
            waitFor(() -> player.frame == 3);
            Thread.sleep(100);
            assertEquals(new Color(30, 140, 40), at(player, 30, 30));
            // the text outline at its group's place (op 30) on its baseline, and the filled polygon
            assertTrue(redPixels(player, 150, 200) > 100, "text outline");
            assertEquals(0, redPixels(player, 185, 240), "text outline below its baseline");
            int left = player.screen.width, right = 0;
            for (int y = 0; y < player.screen.height; y++) for (int x = 0; x < player.screen.width; x++)
                if (at(player, x, y).getRed() > 120 && at(player, x, y).getGreen() < 60) { left = Math.min(left, x); right = Math.max(right, x); }
            assertTrue(right - left > 1.4 * PlayerTestFiles.textShape("Hi").getBounds().width, "text scaled by 3/2: " + (right - left));
            assertEquals(new Color(200, 200, 40), at(player, 250, 175), "filled polygon");
            assertEquals(Color.white, at(player, 200, 100));
            // the slide's sound, as mu-law through the audio player to javax.sound
            waitFor(() -> RecordingMixerProvider.played.size() >= 4000);
            byte[] pcm = RecordingMixerProvider.played.toByteArray();
            int level = (short) ((pcm[3001] << 8) | (pcm[3000] & 255));
            assertTrue(Math.abs(level - PlayerTestFiles.SOUND_LEVEL) < 70, "sample " + level);

            // a click on a link shows its address (relative to the page) and the film waits on
            assertTrue(PlayerTestFiles.click(player, 250, 175).contains("AppletHost showDocument http://127.0.0.1/page.html _blank"));
            assertTrue(PlayerTestFiles.click(player, 30, 30).contains("AppletHost showDocument " + dir.toURI().toURL() + "page.html _self"));
            // the text's link on the part that its scale (3/2 about its baseline) adds above and right of its box
            java.awt.Rectangle text = PlayerTestFiles.textShape("Hi").getBounds();
            assertTrue(PlayerTestFiles.click(player, 20 + text.width * 5 / 4, 150 + text.y / 4).contains("AppletHost showDocument http://127.0.0.1/hi.html _blank"));
            Thread.sleep(200);
            assertEquals(3, player.frame);
            player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            waitFor(() -> player.ended);
            assertEquals(new Color(30, 40, 160), at(player, 200, 100));
            assertEquals(Color.white, at(player, 30, 30));
            assertEquals(0, redPixels(player, 150, 200));
        } finally {
            host.close();
        }
    }

    /** A picture turned by 90 degrees about its place (op 34) is drawn turned, as its outlines are. */
    @Test
    void drawsATurnedPictureTurned(@TempDir File dir) throws Exception {
        java.io.ByteArrayOutputStream t = new java.io.ByteArrayOutputStream();
        t.write(16); PlayerTestFiles.varUInt(t, 320); PlayerTestFiles.varUInt(t, 240);
        t.write(11); PlayerTestFiles.varUInt(t, 10);
        t.write(18); t.write(255); t.write(255); t.write(255);
        // a red picture of 120 x 40 at (160, 60) on display track 1, turned clockwise about that place: in (120, 60) to (160, 180)
        t.write(7); PlayerTestFiles.varUInt(t, 1); PlayerTestFiles.varUInt(t, 1); PlayerTestFiles.signedVarInt(t, 160); PlayerTestFiles.signedVarInt(t, 60);
        t.write(34); PlayerTestFiles.varUInt(t, 1); PlayerTestFiles.signedVarInt(t, 90);
        t.write(13); PlayerTestFiles.varUInt(t, 5); // drawn again once the window is laid out
        t.write(27);
        Files.write(new File(dir, "turn.imp").toPath(), PlayerTestFiles.film(new byte[][] { null, t.toByteArray(), null, null, null, null, null, null,
            PlayerTestFiles.imageTrack(120, 40, Color.red) }, new int[] { 0, 4, 0, 0, 0, 0, 0, 0, 1 }));
        ImPlayer player = new ImPlayer();
        AppletHost host = new AppletHost(player, new File(dir, "turn.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.singletonMap("FILE", "turn.imp"), null);
        host.launch(320, 240);
        try {
            waitFor(() -> player.frame == 6 && player.screen != null && player.screen.width == 320);
            Thread.sleep(100);
            int inside = 0, outside = 0;
            for (int y = 0; y < 240; y++) for (int x = 0; x < 320; x++)
                if (Color.red.equals(at(player, x, y))) { if (x >= 120 && x < 160 && y >= 60 && y < 180) inside++; else outside++; }
            assertEquals(40 * 120, inside);
            assertEquals(0, outside);
        } finally {
            host.close();
        }
    }

    /** anim.ppt's 5.0 film: its rectangle (fill 114, 159, 207) is hidden (alpha 0) until the first click fades it in. */
    @Test
    void showsAShapeFromItsEntranceOn(@TempDir File dir) throws Exception {
        File ppt = new File(dir, "anim.ppt");
        Files.copy(getClass().getResourceAsStream("/ppt2002/anim.ppt"), ppt.toPath());
        ConversionSettings settings = new ConversionSettings(ppt.getPath());
        settings.setSetting(133, Boolean.FALSE);
        settings.setSetting(134, Boolean.FALSE);
        settings.setSetting(106, Boolean.FALSE); // its effects wait for their clicks
        new PresentationProcessor().convert(settings, new File(dir, "anim.imp"), "", "", "", "", true, true);
        ImPlayer player = new ImPlayer();
        AppletHost host = new AppletHost(player, new File(dir, "anim.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.singletonMap("FILE", "anim.imp"), null);
        host.launch(793, 446);
        Color fill = new Color(114, 159, 207);
        // the rectangle's pixels: those of its colour but the title's (its box 28, 28 to 594, 114)
        java.util.function.IntSupplier shown = () -> {
            int n = 0;
            for (int y = 0; y < 446; y++) for (int x = 0; x < 793; x++)
                if ((x < 28 || y > 114) && fill.equals(at(player, x, y))) n++;
            return n;
        };
        try {
            waitFor(() -> player.frame == 2 && player.screen != null && fill.equals(at(player, 300, 70)));
            Thread.sleep(200); // until it waits for the click
            assertEquals(0, shown.getAsInt());
            player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 700, 60, 1, false));
            waitFor(() -> player.frame == 11);
            Thread.sleep(100);
            assertEquals(fill, at(player, 227, 284));
            assertTrue(shown.getAsInt() > 160 * 100, "rectangle: " + shown.getAsInt());
        } finally {
            host.close();
        }
    }

    /** reader.pptx's blue ellipse (centred at 475, 225), shown from slide 2's start, fades out on a click: it is drawn in its place until then. */
    @Test
    void drawsAShapeInItsPlaceBeforeItsClickEffect(@TempDir File dir) throws Exception {
        File pptx = PresentationFilmTest.clickDeck(new File(dir, "exit.pptx"), "ppt/slides/slide2.xml", "<p:par><p:cTn id='5' presetID='10' presetClass='exit' fill='hold'"
                        + " nodeType='clickEffect'><p:stCondLst><p:cond delay='0'/></p:stCondLst><p:childTnLst><p:animEffect transition='out' filter='fade'>"
                        + "<p:cBhvr><p:cTn id='6' dur='500'/><p:tgtEl><p:spTgt spid='4'/></p:tgtEl></p:cBhvr></p:animEffect></p:childTnLst></p:cTn></p:par>");
        ConversionSettings settings = new ConversionSettings(pptx.getPath());
        settings.setSetting(133, Boolean.FALSE);
        settings.setSetting(134, Boolean.FALSE);
        settings.setSetting(106, Boolean.FALSE); // its effect waits for its click
        new PresentationProcessor().convert(settings, new File(dir, "exit.imp"), "", "", "", "", true, true);
        ImPlayer player = new ImPlayer();
        AppletHost host = new AppletHost(player, new File(dir, "exit.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.singletonMap("FILE", "exit.imp"), null);
        host.launch(720, 540);
        try {
            waitFor(() -> player.frame == 3);
            Thread.sleep(200); // until it waits for the click
            player.dispatchEvent(new MouseEvent(player, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            // slide 2's first frame, waiting for the click of the fade
            waitFor(() -> player.frame == 5);
            Thread.sleep(200);
            assertEquals(Color.blue, at(player, 475, 225));
        } finally {
            host.close();
        }
    }

    /**
     * A freeform on reader.pptx's slide 1 (100, 400 pt, 200 x 100) whose first path, a line, is unfilled and whose second
     * fills (100, 420) to (300, 500) green, with an outer shadow (red, half alpha, 20 pt down and right): the shadow is filled.
     */
    @Test
    void fillsTheShadowOfAShapeWhoseFirstPathIsUnfilled(@TempDir File dir) throws Exception {
        String sp = "<p:sp><p:nvSpPr><p:cNvPr id='9' name='Freeform 8'/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x='1270000' y='5080000'/>"
                + "<a:ext cx='2540000' cy='1270000'/></a:xfrm><a:custGeom><a:pathLst><a:path w='200' h='100' fill='none'><a:moveTo><a:pt x='0' y='0'/></a:moveTo>"
                + "<a:lnTo><a:pt x='200' y='0'/></a:lnTo></a:path><a:path w='200' h='100'><a:moveTo><a:pt x='0' y='20'/></a:moveTo><a:lnTo><a:pt x='200' y='20'/>"
                + "</a:lnTo><a:lnTo><a:pt x='200' y='100'/></a:lnTo><a:lnTo><a:pt x='0' y='100'/></a:lnTo><a:close/></a:path></a:pathLst></a:custGeom><a:solidFill>"
                + "<a:srgbClr val='00B050'/></a:solidFill><a:effectLst><a:outerShdw dist='254000' dir='2700000'><a:srgbClr val='FF0000'><a:alpha val='50000'/>"
                + "</a:srgbClr></a:outerShdw></a:effectLst></p:spPr><p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:endParaRPr lang='en-US'/></a:p></p:txBody></p:sp>";
        File pptx = new File(dir, "shadow.pptx");
        PresentationFilmTest.readerDeck(pptx, (name, part) -> !name.equals("ppt/slides/slide1.xml") ? part : part.replace("</p:spTree>", sp + "</p:spTree>")).close();
        PresentationFilmTest.convert(pptx, new File(dir, "shadow.imp"));
        ImPlayer player = new ImPlayer();
        AppletHost host = new AppletHost(player, new File(dir, "shadow.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.singletonMap("FILE", "shadow.imp"), null);
        host.launch(720, 540);
        try {
            waitFor(() -> player.screen != null && new Color(0, 176, 80).equals(at(player, 200, 460)));
            // below the green box's right end, inside the shadow
            Color shadow = at(player, 305, 508);
            assertTrue(shadow.getRed() > 200 && shadow.getGreen() < 200, shadow.toString());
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

    /** The v5 writer's film of a deck whose rectangle is made a right arrow: a polygon (kind 13). */
    @Test
    void drawsThePolygonOfAConvertedSlide(@TempDir File dir) throws Exception {
        // the rectangle's Sp record (shape type 1 in its instance), after the title's text box (202), made type 13
        File ppt = PresentationFilmTest.patch("/film001/film.ppt", new File(dir, "film.ppt"), b -> {
            String s = new String(b, StandardCharsets.ISO_8859_1);
            b[s.indexOf("\u0012\0\n\u00f0", s.indexOf("\u00a2\f\n\u00f0"))] = (byte) 0xd2;
        });
        PresentationFilmTest.convert(ppt, new File(dir, "talk.imp"));
        ImPlayer player = new ImPlayer();
        AppletHost host = new AppletHost(player, new File(dir, "talk.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.singletonMap("FILE", "talk.imp"), null);
        host.launch(720, 540);
        try {
            // the arrow in (100, 150, 200 x 120): its shaft (y 180 to 240) up to x 240, then its head to (300, 210)
            Color blue = new Color(51, 102, 204);
            waitFor(() -> player.screen != null && blue.equals(at(player, 150, 210)));
            assertEquals(blue, at(player, 280, 210));
            assertEquals(Color.white, at(player, 150, 165));
            assertEquals(Color.white, at(player, 280, 165));
        } finally {
            host.close();
        }
    }
}
