package com.melrolin.poja.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "NotesExporter file.ppt t|h" writes the speaker notes of a .ppt next to it. Its main ends
 * in System.exit(0), so it runs in a child JVM, by name.
 */
class NotesExporterTest {

    /**
     * The class is named as a string and started in a child JVM, so its System.exit ends only that
     * process.
     */
    private static final String MAIN = "com.melrolin.poja.script.NotesExporter";

    /** The class path of this JVM, with the entries of the loader that found the test. */
    private static String classPath() throws Exception {
        // java.class.path alone can lack entries that a test runner adds through its own URL class
        // loaders, so every loader up to the bootstrap one is walked. Duplicate entries do no
        // harm.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        for (ClassLoader l = NotesExporterTest.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL u : ((URLClassLoader) l).getURLs()) {
                    cp.append(File.pathSeparator).append(new File(u.toURI()).getPath());
                }
            }
        }
        return cp.toString();
    }

    private static String run(Path ppt, String type) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(MAIN);
        cmd.add(ppt.toString());
        cmd.add(type);
        // The child runs in the deck's directory. Stderr is merged into the output, so a failure
        // shows it in the assertion message.
        Process p = new ProcessBuilder(cmd).directory(ppt.getParent().toFile()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot stall the child. The
        // 60 second limit only counts from then on.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    private static Path copySample(Path dir) throws Exception {
        Path ppt = dir.resolve("notes.ppt");
        // Going through toURI and File needs the resource to be a file on disk, not an entry in a
        // jar.
        Files.copy(new File(NotesExporterTest.class.getResource("/reader001/notes.ppt").toURI()).toPath(), ppt);
        return ppt;
    }

    /**
     * The sample (reader001/notes.ppt) has three slides with notes, the second hidden, its notes
     * shapes flagged as PowerPoint writes them (0x0A00); slide titles fall back to "Slide n"
     * (LibreOffice keeps them out of the slide list).
     */
    @Test
    void listsEverySlideOfThePresentationAsTextAndHtml(@TempDir Path dir) throws Exception {
        Path ppt = copySample(dir);

        // The text lands next to the deck as "<deck name>-notes.txt".
        run(ppt, "t");
        String text = new String(Files.readAllBytes(dir.resolve("notes-notes.txt")), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("notes"), text);
        int first = text.indexOf("1. Slide 1");
        // The hidden second slide is not numbered, so the third slide is listed as number 2. Its
        // fallback title keeps its position, 3.
        int second = text.indexOf("2. Slide 3");
        assertTrue(first > 0 && second > first, text);
        assertTrue(text.indexOf("Notes of the first") > first && text.indexOf("Notes of the first") < second, text);
        assertTrue(text.indexOf("Notes of the third") > second, text);
        assertTrue(text.indexOf("End of presentation") > second, text);

        run(ppt, "h");
        String html = new String(Files.readAllBytes(dir.resolve("notes-notes.html")), StandardCharsets.UTF_8);
        assertTrue(html.contains("<TITLE>notes</TITLE>"), html);
        assertTrue(html.indexOf("<H2>1. Slide 1</H2>") < html.indexOf("<H2>2. Slide 3</H2>"), html);
    }

    @Test
    void aFileThatIsNotAPresentationWritesNothing(@TempDir Path dir) throws Exception {
        Path bogus = dir.resolve("bogus.ppt");
        Files.write(bogus, "not a compound file".getBytes(StandardCharsets.US_ASCII));
        // Even for a file that is not a presentation, the exporter must exit with 0.
        run(bogus, "t");
        assertTrue(!Files.exists(dir.resolve("bogus-notes.txt")));
    }
}
