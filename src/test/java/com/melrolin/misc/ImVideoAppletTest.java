package com.melrolin.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.players.PlayerTestFiles;
import com.melrolin.players.RecordingMixerProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javaplugin.AppletHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An IMV file plays in ImVideoApplet under the applet host, its mu-law audio through javax.sound. */
class ImVideoAppletTest {

    @Test
    void playsAnImvWithItsAudioUnderTheAppletHost(@TempDir File dir) throws Exception {
        // 80 x 60 pixels, 10 fps, 10 frames, 8-bit mu-law audio at level 4000.
        Files.write(new File(dir, "clip.imv").toPath(), PlayerTestFiles.appletImv(80, 60, 10, 10, 8, 4000));
        RecordingMixerProvider.played.reset();
        ImVideoApplet applet = new ImVideoApplet();
        AppletHost host = new AppletHost(applet, new File(dir, "clip.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.singletonMap("FILE", "clip"), null);
        host.launch(80, 60);
        try {
            // Waits up to 300 x 20 ms = 6 s for the ninth frame and for playback to stop.
            for (int i = 0; i < 300 && (applet.framesShown < 9 || applet.isPlaying()); i++) Thread.sleep(20);
            assertEquals(9, applet.framesShown);
            BufferedImage shown = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
            shown.getGraphics().drawImage(applet.displayImage, 0, 0, null);
            // The pixel must show the colour of the last frame, index 9 of 10.
            assertEquals(PlayerTestFiles.frameColor(9, 10), new Color(shown.getRGB(40, 30)));

            assertTrue(applet.audio instanceof T, "javax.sound output");
            byte[] pcm = RecordingMixerProvider.played.toByteArray();
            assertTrue(pcm.length >= 8000, "samples played: " + pcm.length);
            for (int i = 0; i < 2000; i += 2) {
                // Bytes are read as big-endian signed 16-bit samples; the short cast keeps the
                // sign.
                int s = (short) ((pcm[i] << 8) | (pcm[i + 1] & 255));
                // 4000 falls in mu-law segment 5, whose steps are 256 apart, so decoding can miss
                // by up to 128; hence the bound of 130.
                assertTrue(Math.abs(s - 4000) < 130, "sample " + s);
            }
        } finally {
            host.close();
        }
    }
}
