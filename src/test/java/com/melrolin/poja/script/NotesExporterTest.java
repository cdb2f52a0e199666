package com.melrolin.poja.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 6: "NotesExporter file.ppt t|h" writes the speaker notes of a .ppt next to it. Its main ends
 * in System.exit(0), so it runs in a child JVM, by name: the test is skipped while the class is
 * not part of the build yet.
 */
class NotesExporterTest {

    private static final String MAIN = "com.melrolin.poja.script.NotesExporter";

    private static boolean mainAvailable() {
        try {
            Class.forName(MAIN, false, NotesExporterTest.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static String run(Path ppt, String type) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(MAIN);
        cmd.add(ppt.toString());
        cmd.add(type);
        Process p = new ProcessBuilder(cmd).directory(ppt.getParent().toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    private static Path copySample(Path dir) throws Exception {
        Path ppt = dir.resolve("notes.ppt");
        Files.copy(new File(NotesExporterTest.class.getResource("/reader/notes.ppt").toURI()).toPath(), ppt);
        return ppt;
    }

    @Test
    void writesTheNotesOfEachSlideAsTextAndHtml(@TempDir Path dir) throws Exception {
        assumeTrue(mainAvailable(), "NotesExporter is not in the build yet");
        Path ppt = copySample(dir);

        run(ppt, "t");
        String text = new String(Files.readAllBytes(dir.resolve("notes-notes.txt")), StandardCharsets.UTF_8);
        assertTrue(text.contains("First Slide"), text);
        assertTrue(text.contains("Notes one line A"), text);
        assertTrue(text.contains("Notes one line B"), text);
        assertTrue(text.contains("Second Slide"), text);
        assertTrue(text.contains("Speaker notes for slide two"), text);
        assertTrue(text.indexOf("First Slide") < text.indexOf("Speaker notes for slide two"), text);

        run(ppt, "h");
        String html = new String(Files.readAllBytes(dir.resolve("notes-notes.html")), StandardCharsets.UTF_8);
        assertTrue(html.contains("Speaker notes for slide two"), html);
        assertTrue(html.toLowerCase().contains("<html"), html);
    }

    @Test
    void aFileThatIsNotAPresentationWritesNothing(@TempDir Path dir) throws Exception {
        assumeTrue(mainAvailable(), "NotesExporter is not in the build yet");
        Path bogus = dir.resolve("bogus.ppt");
        Files.write(bogus, "not a compound file".getBytes(StandardCharsets.US_ASCII));
        run(bogus, "t");
        assertTrue(!Files.exists(dir.resolve("bogus-notes.txt")));
    }
}
