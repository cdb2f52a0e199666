package com.melrolin.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The audio exporter runs as a child JVM, as the converters start it, and answers with one digit. */
class QTSoundModelExporter2Test {

    @TempDir
    Path dir;

    /**
     * The child JVM also gets the code-source folders or jars of the exporter and of the quicktime
     * classes, in case they are not on this JVM's class path.
     */
    static String classPath() throws Exception {
        return System.getProperty("java.class.path")
                + File.pathSeparator + new File(QTSoundModelExporter2.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator + new File(quicktime.QTSession.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    String run(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classPath(), QTSoundModelExporter2.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Stderr is merged into stdout, so one stream read to its end takes all output, and a full
        // stderr pipe cannot stall the child.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so the child cannot block on a full pipe while
        // this thread waits.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    @Test
    void exportsMonoPcmAtTheAskedRateAndReportsBadInput() throws Exception {
        File src = dir.resolve("clip.wav").toFile();
        AudioFormat stereo = new AudioFormat(22050, 16, 2, true, false);
        // 22050 / 5 = 4410 frames of 4 bytes (2 channels x 16 bits) makes 17640 bytes.
        byte[] pcm = new byte[22050 / 5 * 4]; // 0.2 s
        for (int i = 0; i < pcm.length; i += 2) {
            short s = (short) (8000 * Math.sin(i * 0.05));
            // Low byte first, to match the little-endian (false) format above.
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), stereo, pcm.length / 4),
                AudioFileFormat.Type.WAVE, src);

        File out = dir.resolve("out.wav").toFile();
        assertEquals('0', run("-i", src.getPath(), "-o", out.getPath(), "-s", "16", "-f", "8000").charAt(0));
        AudioFileFormat f = AudioSystem.getAudioFileFormat(out);
        assertEquals(AudioFileFormat.Type.WAVE, f.getType());
        assertEquals(1, f.getFormat().getChannels());
        assertEquals(8000f, f.getFormat().getSampleRate());
        assertEquals(16, f.getFormat().getSampleSizeInBits());
        // 0.2 s at 8000 Hz is 1600 frames; up to 2 frames either way are allowed for resampling.
        assertEquals(1600, f.getFrameLength(), 2);

        // no -o: the type's extension is added to the whole source name
        assertEquals('0', run("-i", src.getPath(), "-t", "aiff", "-s", "8", "-f", "11025").charAt(0));
        AudioFileFormat a = AudioSystem.getAudioFileFormat(new File(src.getPath() + ".aif"));
        assertEquals(AudioFileFormat.Type.AIFF, a.getType());
        assertEquals(8, a.getFormat().getSampleSizeInBits());

        // A missing source gives 2, an mp3 target gives 5, and -o with no path after it gives 1.
        assertEquals('2', run("-i", dir.resolve("none.wav").toString()).charAt(0));
        assertEquals('5', run("-i", src.getPath(), "-t", "mp3").charAt(0));
        assertTrue(run("-i", src.getPath(), "-o").startsWith("1"));
    }
}
