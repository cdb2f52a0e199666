package com.melrolin.oncue;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MarkerFile reads a marker list (one "hh:mm:ss.t text" line per
 * marker, the last line giving the end time) and prints whether it loaded.
 */
class MarkerFileTest {

    @Test
    void mainLoadsAMarkerList(@TempDir File dir) throws Exception {
        File markers = new File(dir, "markers.txt");
        // The last line, at 20 s, is the end time; the second line's text is quoted and holds a
        // space.
        Files.write(markers.toPath(),
            "00:00:00.0 Intro\n00:00:05.0 \"Block one\"\n00:00:10.0 Second\n00:00:20.0 End\n".getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // System.out is swapped only around main and put back in finally, so a throwing main does
        // not leave later output going to this buffer.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            MarkerFile.main(new String[] { markers.getPath() });
        } finally {
            System.setOut(old);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed.contains("load ok: true"), printed);
        assertTrue(printed.contains("consistent:"), printed);

        MarkerFile file = new MarkerFile(markers);
        assertTrue(file.load());
        // End time is in milliseconds: 00:00:20.0 gives 20000.
        assertTrue(file.getEndTime() == 20000, "end time " + file.getEndTime());
    }
}
