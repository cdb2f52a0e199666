package com.melrolin.poja.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * v4 side: "NotesParser file.ppt t|h" reads a .ppt with the 4.0 record reader
 * (PptFileContainer) and writes its slides and speaker notes next to it. Its main ends in
 * System.exit(0), so it runs in a child JVM, by name.
 */
class NotesParserTest {

    /**
     * The class is run by name in a child JVM, so its System.exit ends only that process and not
     * the test run.
     */
    private static final String MAIN = "com.melrolin.poja.script.NotesParser";

    /** The class path of this JVM, with the entries of the loader that found the test. */
    private static String classPath() throws Exception {
        // Test runners can add class path entries through URL class loaders that java.class.path
        // does not list, so each such loader's URLs are appended.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        for (ClassLoader l = NotesParserTest.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader) {
                for (URL u : ((URLClassLoader) l).getURLs()) {
                    cp.append(File.pathSeparator).append(new File(u.toURI()).getPath());
                }
            }
        }
        return cp.toString();
    }

    private static String run(Path dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.awt.headless=true");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(MAIN);
        cmd.addAll(Arrays.asList(args));
        // The working directory is the temporary directory, so the usage test can check that
        // nothing is written there. Stderr is merged into the output for the assertion messages.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        // The output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
        // Every case, including a bad file and a missing argument, must end with exit code 0.
        assertEquals(0, p.exitValue(), out);
        return out;
    }

    /**
     * The sample (three slides with notes, the second one hidden) was made with LibreOffice from a
     * flat ODP; its notes shapes carry the FSP flags PowerPoint writes (0x0A00, fHaveAnchor |
     * fHaveSpt). LibreOffice keeps slide titles out of the slide list, so the slides are listed
     * under their fallback titles ("Slide " + position).
     */
    @Test
    void writesTheNotesOfEachShownSlideAsTextAndHtml(@TempDir Path dir) throws Exception {
        Path ppt = dir.resolve("talk.ppt");
        Files.copy(new File(NotesParserTest.class.getResource("/reader001/notes.ppt").toURI()).toPath(), ppt);

        // The output is written next to the deck as "talk-notes.txt" and starts with the deck's
        // name.
        run(dir, ppt.toString(), "t");
        String text = new String(Files.readAllBytes(dir.resolve("talk-notes.txt")), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("talk"), text);
        int first = text.indexOf("1. Slide 1");
        int a = text.indexOf("Notes of the first");
        // The hidden slide is skipped in the numbering, so the third slide is listed second, under
        // its fallback title "Slide 3".
        int third = text.indexOf("2. Slide 3");
        int c = text.indexOf("Notes of the third");
        assertTrue(first > 0 && a > first && third > a && c > third, text);
        assertTrue(text.indexOf("End of presentation") > c, text);
        // the hidden second slide is left out with its notes
        assertFalse(text.contains("Slide 2") || text.contains("Notes of the hidden"), text);

        run(dir, ppt.toString(), "h");
        String html = new String(Files.readAllBytes(dir.resolve("talk-notes.html")), StandardCharsets.UTF_8);
        assertTrue(html.contains("<TITLE>talk</TITLE>"), html);
        // Each note is written as one <P> whose text ends in a space.
        assertTrue(html.indexOf("<H2>1. Slide 1</H2>") < html.indexOf("<P>Notes of the first </P>"), html);
        assertTrue(html.indexOf("<P>Notes of the first </P>") < html.indexOf("<H2>2. Slide 3</H2>"), html);
        assertTrue(html.indexOf("<H2>2. Slide 3</H2>") < html.indexOf("<P>Notes of the third </P>"), html);
        assertFalse(html.contains("Notes of the hidden"), html);
    }

    @Test
    void aFileThatIsNotAPresentationWritesNothing(@TempDir Path dir) throws Exception {
        Path bogus = dir.resolve("bogus.ppt");
        Files.write(bogus, "not a compound file".getBytes(StandardCharsets.US_ASCII));
        // Exit code 0 is expected here too. The only sign of the failure is the missing output
        // file.
        run(dir, bogus.toString(), "t");
        assertFalse(Files.exists(dir.resolve("bogus-notes.txt")));
    }

    @Test
    void withoutTwoArgumentsOnlyTheUsageIsPrinted(@TempDir Path dir) throws Exception {
        // With one argument, only the usage is printed. The directory must stay empty, which shows
        // no output file is created.
        String out = run(dir, "only-one.ppt");
        assertTrue(out.contains("Specify a PowerPoint file name"), out);
        assertEquals(0, Files.list(dir).count());
    }
}
