package com.melrolin.v400;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrolin.players.PlayerTestFiles;
import com.melrolin.players.RecordingMixerProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;

import javaplugin.AppletHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An IMV file plays in the v400 ImVideo applet under the applet host, opened by the
 * presentation player as its ImIsys, with its 16-bit PCM audio through javax.sound.
 */
class ImVideoTest {

    @Test
    void playsAnImvWithPcmAudioUnderTheAppletHost(@TempDir File dir) throws Exception {
        byte[] imv = PlayerTestFiles.appletImv(80, 60, 10, 10, 16, -3000);
        // The recorder is static and shared, so it is cleared first and only this clip's bytes
        // count.
        RecordingMixerProvider.played.reset();
        ImVideo video = new ImVideo();
        AppletHost host = new AppletHost(video, new File(dir, "clip.html").toURI().toURL(), dir.toURI().toURL(),
                Collections.emptyMap(), null);
        host.launch(80, 60);
        try {
            ImIstreamer stream = new ImIstreamer();
            stream.open(new ByteArrayInputStream(imv));
            assertTrue(video.open(new ImPlayer(), stream));
            assertTrue(video.audio.videoSource instanceof ImViAudio2, "javax.sound output");
            video.start();
            // Waits at most 300 x 20 ms = 6 s, until at least 9 frames have passed and the video
            // no longer reports ready.
            for (int i = 0; i < 300 && (video.elapsedFrames < 9 || video.isReady()); i++) Thread.sleep(20);
            assertEquals(9, video.elapsedFrames);
            BufferedImage shown = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
            shown.getGraphics().drawImage(video.canvasImage, 0, 0, null);
            // (40, 30) is the centre of the 80 x 60 picture.
            assertEquals(PlayerTestFiles.frameColor(9, 10), new Color(shown.getRGB(40, 30)));

            byte[] pcm = RecordingMixerProvider.played.toByteArray();
            // 8000 bytes are 4000 16-bit samples.
            assertTrue(pcm.length >= 8000, "samples played: " + pcm.length);
            for (int i = 0; i < 2000; i += 2) {
                // Big-endian samples: the high byte comes first, and the low byte is masked so it
                // does not sign-extend. The first 1000 samples must all equal the clip's level of
                // -3000.
                assertEquals(-3000, (short) ((pcm[i] << 8) | (pcm[i + 1] & 255)));
            }
        } finally {
            host.close();
        }
    }
}
